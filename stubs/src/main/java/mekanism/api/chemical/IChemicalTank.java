// Stand-in for Mekanism's mekanism.api.chemical.IChemicalTank: one chemical tank of a machine.
package mekanism.api.chemical;

import mekanism.api.Action;
import mekanism.api.AutomationType;

public interface IChemicalTank {

    ChemicalStack getStack();

    void setStack(ChemicalStack stack);

    long getCapacity();

    boolean isValid(ChemicalStack stack);

    /** Returns the remainder that did not fit. */
    ChemicalStack insert(ChemicalStack stack, Action action, AutomationType automationType);

    /** Returns what was taken out. */
    ChemicalStack extract(long amount, Action action, AutomationType automationType);

    default long getStored() {
        return getStack().getAmount();
    }

    default long getNeeded() {
        return Math.max(0, getCapacity() - getStored());
    }

    default boolean isEmpty() {
        return getStack().isEmpty();
    }

    default void setEmpty() {
        setStack(ChemicalStack.EMPTY);
    }

    /** Shrinks the stored amount; returns how much was removed. */
    default long shrinkStack(long amount, Action action) {
        long removed = Math.min(Math.max(0, amount), getStored());
        if (removed > 0 && action.execute()) {
            setStack(getStack().copyWithAmount(getStored() - removed));
        }
        return removed;
    }
}
