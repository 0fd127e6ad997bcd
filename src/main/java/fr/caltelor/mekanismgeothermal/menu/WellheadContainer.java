/*
 * Server-side wellhead menu that places the player inventory under a debris grid of variable
 * height. It turns numbered client actions into calls on the wellhead: setting the target depth,
 * emergency stop and reset, and starting or stopping the drill.
 */
package fr.caltelor.mekanismgeothermal.menu;

import fr.caltelor.mekanismgeothermal.registry.GeoMenus;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;

import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.inventory.container.tile.MekanismTileContainer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;

public class WellheadContainer extends MekanismTileContainer<WellheadBlockEntity> implements ActionMenu {

    public static final int ACTION_SET_TARGET = 0;
    public static final int ACTION_EMERGENCY_STOP = 1;
    public static final int ACTION_EMERGENCY_RESET = 2;
    /** Toute valeur non nulle démarre le forage, 0 l'arrête. */
    public static final int ACTION_DRILL = 3;

    public WellheadContainer(int id, Inventory inv, WellheadBlockEntity tile) {
        super(GeoMenus.WELLHEAD, id, inv, tile);
    }

    /**
     * Position Y des emplacements joueur, placés sous la grille de débris dont le nombre
     * de rangées dépend du puits.
     */
    public static int inventoryY(WellheadBlockEntity tile) {
        // Each debris row is 18 pixels high, followed by a 14-pixel gap. For example, with 3 rows
        // the inventory starts at DEBRIS_Y + 54 + 14 = DEBRIS_Y + 68.
        return WellheadBlockEntity.DEBRIS_Y + tile.debrisRows() * 18 + 14;
    }

    @Override
    protected int getInventoryYOffset() {
        return inventoryY(tile);
    }

    @Override
    public void handleAction(ServerPlayer player, int action, int value) {
        // Ignores the action when the block entity has no level or the player fails the block's
        // security access check.
        if (tile.getLevel() == null
            || !IBlockSecurityUtils.INSTANCE.canAccess(player, tile.getLevel(), tile.getBlockPos(), tile)) {
            return;
        }
        switch (action) {
            // value is passed to setTargetY exactly as the client sent it.
            case ACTION_SET_TARGET -> tile.setTargetY(value);
            case ACTION_EMERGENCY_STOP -> tile.emergencyStop();
            case ACTION_EMERGENCY_RESET -> tile.resetEmergencyStop();
            case ACTION_DRILL -> {
                if (value != 0) {
                    tile.startDrilling();
                } else {
                    tile.stopDrilling();
                }
            }
            // Unknown action codes do nothing.
            default -> { }
        }
    }
}
