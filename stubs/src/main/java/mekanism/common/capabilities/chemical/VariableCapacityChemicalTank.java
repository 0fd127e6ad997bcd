// Stand-in for Mekanism's mekanism.common.capabilities.chemical.VariableCapacityChemicalTank: a chemical
// tank whose capacity is read each time.
package mekanism.common.capabilities.chemical;

import java.util.function.LongSupplier;
import java.util.function.Predicate;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import org.jetbrains.annotations.Nullable;

public class VariableCapacityChemicalTank implements IChemicalTank {

    private ChemicalStack stored = ChemicalStack.EMPTY;
    private final LongSupplier capacity;
    private final boolean externalInsert;
    private final Predicate<ChemicalStack> validator;
    @Nullable
    private final IContentsListener listener;

    private VariableCapacityChemicalTank(LongSupplier capacity, boolean externalInsert, Predicate<ChemicalStack> validator,
          @Nullable IContentsListener listener) {
        this.capacity = capacity;
        this.externalInsert = externalInsert;
        this.validator = validator;
        this.listener = listener;
    }

    /** An output tank: only the machine fills it, automation drains it. */
    public static VariableCapacityChemicalTank output(LongSupplier capacity, Predicate<ChemicalStack> validator, @Nullable IContentsListener listener) {
        return new VariableCapacityChemicalTank(capacity, false, validator, listener);
    }

    public static VariableCapacityChemicalTank create(LongSupplier capacity, Predicate<ChemicalStack> validator, @Nullable IContentsListener listener) {
        return new VariableCapacityChemicalTank(capacity, true, validator, listener);
    }

    @Override
    public ChemicalStack getStack() {
        return stored;
    }

    @Override
    public void setStack(ChemicalStack stack) {
        stored = stack.isEmpty() ? ChemicalStack.EMPTY : stack;
        if (listener != null) {
            listener.onContentsChanged();
        }
    }

    @Override
    public long getCapacity() {
        return capacity.getAsLong();
    }

    @Override
    public boolean isValid(ChemicalStack stack) {
        return validator.test(stack);
    }

    @Override
    public ChemicalStack insert(ChemicalStack stack, Action action, AutomationType automationType) {
        if (stack.isEmpty() || !isValid(stack) || !externalInsert && automationType != AutomationType.INTERNAL
              || !stored.isEmpty() && stored.getChemical() != stack.getChemical()) {
            return stack;
        }
        long toAdd = Math.min(stack.getAmount(), getNeeded());
        if (toAdd <= 0) {
            return stack;
        }
        if (action.execute()) {
            setStack(stack.copyWithAmount(getStored() + toAdd));
        }
        return stack.copyWithAmount(stack.getAmount() - toAdd);
    }

    /**
     * Extraction here ignores the automation type, so automation can drain any tank, output or
     * not. Mekanism's chemical tanks test the tank's extract predicate for that type first and
     * give an empty stack when it fails.
     */
    @Override
    public ChemicalStack extract(long amount, Action action, AutomationType automationType) {
        if (stored.isEmpty() || amount < 1) {
            return ChemicalStack.EMPTY;
        }
        ChemicalStack taken = stored.copyWithAmount(Math.min(amount, getStored()));
        if (action.execute()) {
            shrinkStack(taken.getAmount(), Action.EXECUTE);
        }
        return taken;
    }
}
