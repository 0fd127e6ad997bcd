// Stand-in for Mekanism's mekanism.common.capabilities.holder.slot.InventorySlotHelper: collects a tile's IInventorySlot in order.
package mekanism.common.capabilities.holder.slot;

import java.util.ArrayList;
import java.util.List;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.base.TileEntityMekanism;

public class InventorySlotHelper {

    private final TileEntityMekanism tile;
    private final List<IInventorySlot> list = new ArrayList<>();

    private InventorySlotHelper(TileEntityMekanism tile) {
        this.tile = tile;
    }

    /** Sides are resolved through the tile's side config (when it has one) each time they are asked for. */
    public static InventorySlotHelper forSideWithConfig(TileEntityMekanism tile) {
        return new InventorySlotHelper(tile);
    }

    public <T extends IInventorySlot> T addSlot(T container) {
        list.add(container);
        return container;
    }

    public IInventorySlotHolder build() {
        List<IInventorySlot> all = List.copyOf(list);
        return side -> tile.containersFor(TransmissionType.ITEM, all, side);
    }
}
