// Stand-in for Mekanism's mekanism.common.capabilities.holder.energy.EnergyContainerHelper: collects a tile's MachineEnergyContainer<?> in order.
package mekanism.common.capabilities.holder.energy;

import java.util.ArrayList;
import java.util.List;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.base.TileEntityMekanism;

public class EnergyContainerHelper {

    private final TileEntityMekanism tile;
    private final List<MachineEnergyContainer<?>> list = new ArrayList<>();

    private EnergyContainerHelper(TileEntityMekanism tile) {
        this.tile = tile;
    }

    /** Sides are resolved through the tile's side config (when it has one) each time they are asked for. */
    public static EnergyContainerHelper forSideWithConfig(TileEntityMekanism tile) {
        return new EnergyContainerHelper(tile);
    }

    public <T extends MachineEnergyContainer<?>> T addContainer(T container) {
        list.add(container);
        return container;
    }

    public IEnergyContainerHolder build() {
        List<MachineEnergyContainer<?>> all = List.copyOf(list);
        return side -> tile.containersFor(TransmissionType.ENERGY, all, side);
    }
}
