// Stand-in for Mekanism's mekanism.common.attachments.containers.chemical.ChemicalTanksBuilder: the tanks an item carries on its own.
package mekanism.common.attachments.containers.chemical;

import java.util.ArrayList;
import java.util.List;
import java.util.function.LongSupplier;
import java.util.function.Predicate;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.common.capabilities.chemical.VariableCapacityChemicalTank;

public class ChemicalTanksBuilder {

    private final List<IChemicalTank> tanks = new ArrayList<>();

    public static ChemicalTanksBuilder builder() {
        return new ChemicalTanksBuilder();
    }

    public ChemicalTanksBuilder addBasic(LongSupplier capacity, Predicate<ChemicalStack> validator) {
        // Null listener: changes are not saved to any item stack, unlike in Mekanism.
        tanks.add(VariableCapacityChemicalTank.create(capacity, validator, null));
        return this;
    }

    public List<IChemicalTank> build() {
        return List.copyOf(tanks);
    }
}
