// Stand-in for Mekanism's mekanism.common.capabilities.fluid.VariableCapacityFluidTank: a tank whose capacity is read each time.
package mekanism.common.capabilities.fluid;

import java.util.function.IntSupplier;
import java.util.function.Predicate;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import net.neoforged.neoforge.fluids.FluidStack;
import org.jetbrains.annotations.Nullable;

public class VariableCapacityFluidTank extends BasicFluidTank {

    private VariableCapacityFluidTank(IntSupplier capacity, boolean externalExtract, Predicate<FluidStack> validator,
          @Nullable IContentsListener listener) {
        super(capacity, (stack, type) -> externalExtract || type != AutomationType.EXTERNAL, (stack, type) -> true, validator, listener);
    }

    /** An input tank: automation fills it but cannot drain it. */
    public static VariableCapacityFluidTank input(IntSupplier capacity, Predicate<FluidStack> validator, @Nullable IContentsListener listener) {
        return new VariableCapacityFluidTank(capacity, false, validator, listener);
    }

    public static VariableCapacityFluidTank create(IntSupplier capacity, Predicate<FluidStack> validator, @Nullable IContentsListener listener) {
        return new VariableCapacityFluidTank(capacity, true, validator, listener);
    }
}
