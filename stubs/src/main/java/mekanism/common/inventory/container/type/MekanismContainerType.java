// Stand-in for Mekanism's mekanism.common.inventory.container.type.MekanismContainerType: a menu type whose
// menus are made over a tile.
package mekanism.common.inventory.container.type;

import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class MekanismContainerType<TILE extends TileEntityMekanism, C extends MekanismTileContainer<TILE>> extends MenuType<C> {

    @FunctionalInterface
    public interface IMekanismContainerFactory<TILE extends TileEntityMekanism, C extends MekanismTileContainer<TILE>> {
        C create(int id, Inventory inventory, TILE tile);
    }

    private final Class<TILE> tileClass;
    private final IMekanismContainerFactory<TILE, C> factory;

    public MekanismContainerType(Class<TILE> tileClass, IMekanismContainerFactory<TILE, C> factory) {
        // Here the plain menu factory always throws; Mekanism's own type instead rebuilds the menu
        // on the client from the tile named in the open data.
        super((id, inventory) -> {
            throw new IllegalStateException("A tile menu needs its tile; use MekanismTileContainer.openClient");
        });
        this.tileClass = tileClass;
        this.factory = factory;
    }

    public C create(int id, Inventory inventory, TILE tile) {
        return factory.create(id, inventory, tile);
    }
}
