// Stand-in for Mekanism's mekanism.common.inventory.container.tile.EmptyTileContainer: a tile menu without slots.
package mekanism.common.inventory.container.tile;

import mekanism.common.registration.impl.ContainerTypeRegistryObject;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.world.entity.player.Inventory;

public class EmptyTileContainer<TILE extends TileEntityMekanism> extends MekanismTileContainer<TILE> {

    public EmptyTileContainer(ContainerTypeRegistryObject<?> type, int id, Inventory inv, TILE tile) {
        super(type, id, inv, tile);
    }

    @Override
    protected void addSlots() {
    }

    @Override
    protected void addInventorySlots(Inventory inventory) {
    }
}
