// Stand-in for Mekanism's mekanism.common.attachments.containers.fluid.FluidTanksBuilder: the tanks an item carries on its own.
package mekanism.common.attachments.containers.fluid;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import mekanism.common.capabilities.fluid.BasicFluidTank;
import mekanism.common.capabilities.fluid.VariableCapacityFluidTank;
import net.neoforged.neoforge.fluids.FluidStack;

public class FluidTanksBuilder {

    private final List<BasicFluidTank> tanks = new ArrayList<>();

    public static FluidTanksBuilder builder() {
        return new FluidTanksBuilder();
    }

    public FluidTanksBuilder addBasic(IntSupplier capacity, Predicate<FluidStack> validator) {
        // Null listener: changes are not saved to any item stack, unlike in Mekanism.
        tanks.add(VariableCapacityFluidTank.create(capacity, validator, null));
        return this;
    }

    public List<BasicFluidTank> build() {
        return List.copyOf(tanks);
    }
}
