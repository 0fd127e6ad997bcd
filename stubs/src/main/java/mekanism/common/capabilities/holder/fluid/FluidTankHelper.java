// Stand-in for Mekanism's mekanism.common.capabilities.holder.fluid.FluidTankHelper: collects a tile's BasicFluidTank in order.
package mekanism.common.capabilities.holder.fluid;

import java.util.ArrayList;
import java.util.List;
import mekanism.common.capabilities.fluid.BasicFluidTank;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.base.TileEntityMekanism;

public class FluidTankHelper {

    private final TileEntityMekanism tile;
    private final List<BasicFluidTank> list = new ArrayList<>();

    private FluidTankHelper(TileEntityMekanism tile) {
        this.tile = tile;
    }

    /** Sides are resolved through the tile's side config (when it has one) each time they are asked for. */
    public static FluidTankHelper forSideWithConfig(TileEntityMekanism tile) {
        return new FluidTankHelper(tile);
    }

    public <T extends BasicFluidTank> T addTank(T container) {
        list.add(container);
        return container;
    }

    public IFluidTankHolder build() {
        List<BasicFluidTank> all = List.copyOf(list);
        return side -> tile.containersFor(TransmissionType.FLUID, all, side);
    }
}
