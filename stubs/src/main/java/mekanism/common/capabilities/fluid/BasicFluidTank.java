// Stand-in for Mekanism's mekanism.common.capabilities.fluid.BasicFluidTank: one fluid tank of a machine.
package mekanism.common.capabilities.fluid;

import java.util.function.BiPredicate;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import net.neoforged.neoforge.fluids.FluidStack;
import org.jetbrains.annotations.Nullable;

public class BasicFluidTank {

    private FluidStack stored = FluidStack.EMPTY;
    private final IntSupplier capacity;
    private final BiPredicate<FluidStack, AutomationType> canExtract;
    private final BiPredicate<FluidStack, AutomationType> canInsert;
    private final Predicate<FluidStack> validator;
    @Nullable
    private final IContentsListener listener;

    protected BasicFluidTank(IntSupplier capacity, BiPredicate<FluidStack, AutomationType> canExtract,
          BiPredicate<FluidStack, AutomationType> canInsert, Predicate<FluidStack> validator, @Nullable IContentsListener listener) {
        this.capacity = capacity;
        this.canExtract = canExtract;
        this.canInsert = canInsert;
        this.validator = validator;
        this.listener = listener;
    }

    public FluidStack getFluid() {
        return stored;
    }

    /**
     * A non-empty stack is stored here without testing the validator, unlike Mekanism's
     * BasicFluidTank, which throws when setStack is given a fluid the tank does not accept.
     */
    public void setStack(FluidStack stack) {
        stored = stack.isEmpty() ? FluidStack.EMPTY : stack;
        if (listener != null) {
            listener.onContentsChanged();
        }
    }

    public int getFluidAmount() {
        return stored.getAmount();
    }

    public int getCapacity() {
        return capacity.getAsInt();
    }

    public int getNeeded() {
        return Math.max(0, getCapacity() - getFluidAmount());
    }

    public boolean isEmpty() {
        return stored.isEmpty();
    }

    public void setEmpty() {
        setStack(FluidStack.EMPTY);
    }

    public boolean isFluidValid(FluidStack stack) {
        return validator.test(stack);
    }

    /** Returns the remainder that did not fit. */
    public FluidStack insert(FluidStack stack, Action action, AutomationType automationType) {
        if (stack.isEmpty() || !isFluidValid(stack) || !canInsert.test(stack, automationType)
              || !stored.isEmpty() && !FluidStack.isSameFluidSameComponents(stored, stack)) {
            return stack;
        }
        int toAdd = Math.min(stack.getAmount(), getNeeded());
        if (toAdd <= 0) {
            return stack;
        }
        if (action.execute()) {
            setStack(stack.copyWithAmount(getFluidAmount() + toAdd));
        }
        return toAdd == stack.getAmount() ? FluidStack.EMPTY : stack.copyWithAmount(stack.getAmount() - toAdd);
    }

    /** Returns what was taken out. */
    public FluidStack extract(int amount, Action action, AutomationType automationType) {
        if (stored.isEmpty() || amount < 1 || !canExtract.test(stored, automationType)) {
            return FluidStack.EMPTY;
        }
        FluidStack taken = stored.copyWithAmount(Math.min(amount, getFluidAmount()));
        if (action.execute()) {
            shrinkStack(taken.getAmount(), Action.EXECUTE);
        }
        return taken;
    }

    /** Returns how much was removed. */
    public int shrinkStack(int amount, Action action) {
        int removed = Math.min(Math.max(0, amount), getFluidAmount());
        if (removed > 0 && action.execute()) {
            setStack(removed == getFluidAmount() ? FluidStack.EMPTY : stored.copyWithAmount(getFluidAmount() - removed));
        }
        return removed;
    }
}
