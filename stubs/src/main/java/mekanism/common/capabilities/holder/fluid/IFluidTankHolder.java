// Stand-in for Mekanism's mekanism.common.capabilities.holder.fluid.IFluidTankHolder: the BasicFluidTank a tile exposes on a side.
package mekanism.common.capabilities.holder.fluid;

import java.util.List;
import mekanism.common.capabilities.fluid.BasicFluidTank;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface IFluidTankHolder {

    /** All of them for a null side; otherwise what the side config exposes there. */
    List<BasicFluidTank> getTanks(@Nullable Direction side);
}
