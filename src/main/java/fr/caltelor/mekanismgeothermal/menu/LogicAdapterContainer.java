/*
 * Server-side menu for a logic adapter that carries out numbered client actions: choosing a
 * condition by its ordinal, flipping inversion, or unlinking the adapter from its well.
 */
package fr.caltelor.mekanismgeothermal.menu;

import fr.caltelor.mekanismgeothermal.adapter.AdapterCondition;
import fr.caltelor.mekanismgeothermal.adapter.LogicAdapterBlockEntity;
import fr.caltelor.mekanismgeothermal.registry.GeoMenus;

import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.inventory.container.tile.EmptyTileContainer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;

public class LogicAdapterContainer extends EmptyTileContainer<LogicAdapterBlockEntity> implements ActionMenu {

    public static final int ACTION_SET_CONDITION = 0;
    public static final int ACTION_TOGGLE_INVERTED = 1;
    /** Délie l'adaptateur de son puits. */
    public static final int ACTION_UNLINK = 2;

    public LogicAdapterContainer(int id, Inventory inv, LogicAdapterBlockEntity tile) {
        super(GeoMenus.LOGIC_ADAPTER, id, inv, tile);
    }

    @Override
    public void handleAction(ServerPlayer player, int action, int value) {
        // Actions are dropped, before any state changes, when the block entity has no level or the
        // player fails the block's security access check.
        if (tile.getLevel() == null
            || !IBlockSecurityUtils.INSTANCE.canAccess(player, tile.getLevel(), tile.getBlockPos(), tile)) {
            return;
        }
        switch (action) {
            case ACTION_SET_CONDITION -> {
                // value is an AdapterCondition ordinal; out-of-range values are ignored rather
                // than throwing.
                if (value >= 0 && value < AdapterCondition.values().length) {
                    tile.setCondition(AdapterCondition.values()[value]);
                }
            }
            case ACTION_TOGGLE_INVERTED -> tile.setInverted(!tile.isInverted());
            case ACTION_UNLINK -> tile.unlink();
            // Unknown action codes do nothing.
            default -> { }
        }
    }
}
