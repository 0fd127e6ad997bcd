// Stand-in for Mekanism's mekanism.common.inventory.slot.BasicInventorySlot: one item slot with
// insert/extract rules per automation type.
package mekanism.common.inventory.slot;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.inventory.IInventorySlot;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class BasicInventorySlot implements IInventorySlot {

    public static final int DEFAULT_LIMIT = 64;

    private ItemStack current = ItemStack.EMPTY;
    private final BiPredicate<ItemStack, AutomationType> canExtract;
    private final BiPredicate<ItemStack, AutomationType> canInsert;
    private final Predicate<ItemStack> validator;
    @Nullable
    private final IContentsListener listener;
    private final int x;
    private final int y;

    protected BasicInventorySlot(BiPredicate<ItemStack, AutomationType> canExtract, BiPredicate<ItemStack, AutomationType> canInsert,
          Predicate<ItemStack> validator, @Nullable IContentsListener listener, int x, int y) {
        this.canExtract = canExtract;
        this.canInsert = canInsert;
        this.validator = validator;
        this.listener = listener;
        this.x = x;
        this.y = y;
    }

    public static BasicInventorySlot at(Predicate<ItemStack> validator, @Nullable IContentsListener listener, int x, int y) {
        return new BasicInventorySlot((stack, type) -> true, (stack, type) -> true, validator, listener, x, y);
    }

    @Override
    public ItemStack getStack() {
        return current;
    }

    /**
     * This stub stores the stack without consulting the validator, whereas Mekanism's slot throws
     * when setStack is given a stack its validator rejects.
     */
    @Override
    public void setStack(ItemStack stack) {
        setStackUnchecked(stack);
    }

    /** Sets the stack without checking it against the validator. */
    public void setStackUnchecked(ItemStack stack) {
        current = stack.isEmpty() ? ItemStack.EMPTY : stack;
        onContentsChanged();
    }

    public void onContentsChanged() {
        if (listener != null) {
            listener.onContentsChanged();
        }
    }

    @Override
    public boolean isItemValid(ItemStack stack) {
        return validator.test(stack);
    }

    public boolean canInsert(ItemStack stack, AutomationType type) {
        return isItemValid(stack) && canInsert.test(stack, type);
    }

    public boolean canExtract(AutomationType type) {
        return !current.isEmpty() && canExtract.test(current, type);
    }

    @Override
    public int getLimit(ItemStack stack) {
        return stack.isEmpty() ? DEFAULT_LIMIT : Math.min(DEFAULT_LIMIT, stack.getMaxStackSize());
    }

    @Override
    public ItemStack insertItem(ItemStack stack, Action action, AutomationType automationType) {
        if (stack.isEmpty() || !canInsert(stack, automationType)
              || !current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack)) {
            return stack;
        }
        int toAdd = Math.min(stack.getCount(), getLimit(stack) - current.getCount());
        if (toAdd <= 0) {
            return stack;
        }
        if (action.execute()) {
            setStackUnchecked(stack.copyWithCount(current.getCount() + toAdd));
        }
        return toAdd == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - toAdd);
    }

    @Override
    public ItemStack extractItem(int amount, Action action, AutomationType automationType) {
        if (amount < 1 || !canExtract(automationType)) {
            return ItemStack.EMPTY;
        }
        int taken = Math.min(amount, current.getCount());
        ItemStack result = current.copyWithCount(taken);
        if (action.execute()) {
            shrinkStack(taken, Action.EXECUTE);
        }
        return result;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
