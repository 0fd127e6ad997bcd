// Stand-in for Mekanism's mekanism.common.inventory.container.slot.InventoryContainerSlot: a menu slot
// backed by a tile's inventory slot (player moves count as MANUAL automation).
package mekanism.common.inventory.container.slot;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.inventory.slot.BasicInventorySlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class InventoryContainerSlot extends Slot {

    private final IInventorySlot slot;

    public InventoryContainerSlot(IInventorySlot slot, int index, int x, int y) {
        super(null, index, x, y);
        this.slot = slot;
    }

    @Override
    public ItemStack getItem() {
        return slot.getStack();
    }

    @Override
    public void set(ItemStack stack) {
        if (slot instanceof BasicInventorySlot basic) {
            basic.setStackUnchecked(stack);
        } else {
            slot.setStack(stack);
        }
    }

    /**
     * Empty here; Mekanism's slot passes this on to the backing slot's onContentsChanged, so in
     * this stub its listener is not told.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return !stack.isEmpty() && slot.insertItem(stack, Action.SIMULATE, AutomationType.MANUAL).getCount() < stack.getCount();
    }

    @Override
    public boolean mayPickup(Player player) {
        return !slot.extractItem(1, Action.SIMULATE, AutomationType.MANUAL).isEmpty();
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        return slot.getLimit(stack);
    }

    @Override
    public ItemStack remove(int amount) {
        return slot.extractItem(amount, Action.EXECUTE, AutomationType.MANUAL);
    }
}
