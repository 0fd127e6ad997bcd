/*
 * Reacts to two player events on the server: a configurator used on a wellhead the player may
 * access records that wellhead's dimension and position, and a block placed straight above a
 * wellhead triggers a warning. Neither handler cancels its event, so normal clicking and placing
 * go on.
 */
package fr.caltelor.mekanismgeothermal.well;

import fr.caltelor.mekanismgeothermal.registry.GeoDataComponents;

import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.item.ItemConfigurator;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Configurator linking and placement feedback for wellheads.
 */
public final class WellInteractions {

    private WellInteractions() {
    }

    /**
     * Stores the clicked wellhead on the configurator if the player may access it.
     */
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        ItemStack stack = event.getItemStack();
        Player player = event.getEntity();
        // The block entity lookup and security check run only after the cheaper checks confirm a
        // non-sneaking click with a configurator in a configurating mode.
        if (!event.getLevel().isClientSide && !player.isShiftKeyDown() && stack.getItem() instanceof ItemConfigurator configurator
              && configurator.getMode(stack).isConfigurating()
              // Read access authorizes storing the global position because no physical block is modified.
              && event.getLevel().getBlockEntity(event.getPos()) instanceof WellheadBlockEntity wellhead
              && IBlockSecurityUtils.INSTANCE.canAccess(player, event.getLevel(), event.getPos(), wellhead)) {
            // Overwrites any earlier link, so the item holds one wellhead at a time.
            stack.set(GeoDataComponents.LINKED_WELL.get(), GlobalPos.of(event.getLevel().dimension(), event.getPos()));
        }
    }

    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof Player player && !event.getLevel().isClientSide()
              && event.getLevel().getBlockEntity(event.getPos().below()) instanceof WellheadBlockEntity) {
            // Passing true shows the message on the action bar rather than in chat; the placement
            // itself is not blocked.
            player.displayClientMessage(Component.translatable("mekanismgeothermal.valve.covered"), true);
        }
    }
}
