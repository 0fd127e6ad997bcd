// Stand-in for Mekanism's mekanism.common.inventory.container.tile.MekanismTileContainer: the menu of a tile:
// its inventory slots, its upgrade slot, the player's inventory and the tile's tracked values.
package mekanism.common.inventory.container.tile;

import mekanism.api.inventory.IInventorySlot;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.slot.InventoryContainerSlot;
import mekanism.common.inventory.container.type.MekanismContainerType;
import mekanism.common.inventory.slot.BasicInventorySlot;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class MekanismTileContainer<TILE extends TileEntityMekanism> extends MekanismContainer {

    protected final TILE tile;

    public MekanismTileContainer(ContainerTypeRegistryObject<?> type, int id, Inventory inv, TILE tile) {
        super(type, id, inv);
        this.tile = tile;
        addSlots();
        addInventorySlots(inv);
        tile.addContainerTrackers(this);
    }

    public TILE getTileEntity() {
        return tile;
    }

    protected void addSlots() {
        int index = 0;
        for (IInventorySlot slot : tile.getInventorySlots(null)) {
            BasicInventorySlot basic = slot instanceof BasicInventorySlot b ? b : null;
            addSlot(new InventoryContainerSlot(slot, index++, basic == null ? 0 : basic.getX(), basic == null ? 0 : basic.getY()));
        }
        if (tile.getComponent() != null) {
            BasicInventorySlot upgrades = tile.getComponent().getUpgradeSlot();
            addSlot(new InventoryContainerSlot(upgrades, index, upgrades.getX(), upgrades.getY()));
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return !tile.isRemoved() && tile.getLevel() != null && tile.getLevel().getBlockEntity(tile.getBlockPos()) == tile;
    }

    /**
     * Stand-in for the client side of this menu: the same menu type over a client copy of the tile (see
     * {@link TileEntityMekanism#createClientCopy()}), linked so each {@link #broadcastChanges()} copies the
     * slots and tracked values into it. Broadcasts once before returning.
     */
    @SuppressWarnings("unchecked")
    public <C extends MekanismTileContainer<TILE>> C openClient(Inventory clientInventory) {
        MekanismContainerType<TILE, C> type = (MekanismContainerType<TILE, C>) getType();
        C client = type.create(containerId, clientInventory, (TILE) tile.createClientCopy());
        remote = client;
        broadcastChanges();
        return client;
    }
}
