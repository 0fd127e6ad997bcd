// Stand-in for Mekanism's mekanism.common.capabilities.holder.chemical.ChemicalTankHelper: collects a tile's IChemicalTank in order.
package mekanism.common.capabilities.holder.chemical;

import java.util.ArrayList;
import java.util.List;
import mekanism.api.chemical.IChemicalTank;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.base.TileEntityMekanism;

public class ChemicalTankHelper {

    private final TileEntityMekanism tile;
    private final List<IChemicalTank> list = new ArrayList<>();

    private ChemicalTankHelper(TileEntityMekanism tile) {
        this.tile = tile;
    }

    /** Sides are resolved through the tile's side config (when it has one) each time they are asked for. */
    public static ChemicalTankHelper forSideWithConfig(TileEntityMekanism tile) {
        return new ChemicalTankHelper(tile);
    }

    public <T extends IChemicalTank> T addTank(T container) {
        list.add(container);
        return container;
    }

    public IChemicalTankHolder build() {
        List<IChemicalTank> all = List.copyOf(list);
        return side -> tile.containersFor(TransmissionType.CHEMICAL, all, side);
    }
}
