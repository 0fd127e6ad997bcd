// Stand-in for Mekanism's mekanism.api.chemical.IChemicalHandler: the chemical capability of a block face.
package mekanism.api.chemical;

import mekanism.api.Action;

public interface IChemicalHandler {

    int getChemicalTanks();

    ChemicalStack getChemicalInTank(int tank);

    /** Returns what was not inserted. */
    ChemicalStack insertChemical(ChemicalStack stack, Action action);

    /** Returns what was extracted. */
    ChemicalStack extractChemical(long amount, Action action);
}
