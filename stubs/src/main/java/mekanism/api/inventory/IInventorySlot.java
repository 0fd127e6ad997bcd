// Stand-in for Mekanism's mekanism.api.inventory.IInventorySlot: one item slot of a machine.
package mekanism.api.inventory;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import net.minecraft.world.item.ItemStack;

public interface IInventorySlot {

    ItemStack getStack();

    void setStack(ItemStack stack);

    /** Returns the remainder that did not fit. */
    ItemStack insertItem(ItemStack stack, Action action, AutomationType automationType);

    /** Returns what was taken out. */
    ItemStack extractItem(int amount, Action action, AutomationType automationType);

    /** How many of {@code stack} this slot can hold. */
    int getLimit(ItemStack stack);

    boolean isItemValid(ItemStack stack);

    default boolean isEmpty() {
        return getStack().isEmpty();
    }

    default int getCount() {
        return getStack().getCount();
    }

    default void setEmpty() {
        setStack(ItemStack.EMPTY);
    }

    /** Shrinks the stack; returns how many items were removed. */
    default int shrinkStack(int amount, Action action) {
        int removed = Math.min(Math.max(0, amount), getCount());
        if (removed > 0 && action.execute()) {
            ItemStack left = getStack().copy();
            left.shrink(removed);
            setStack(left.isEmpty() ? ItemStack.EMPTY : left);
        }
        return removed;
    }
}
