/*
 * Holds static client-side event handlers and is never instantiated. It binds the wellhead and
 * logic adapter menu types to their screen constructors and gives the steam particle type a
 * sprite-set provider. It also reads the linked-well data component from each hovered item to add
 * one coordinates line to its tooltip.
 */
package fr.caltelor.mekanismgeothermal.client;

import fr.caltelor.mekanismgeothermal.registry.GeoDataComponents;
import fr.caltelor.mekanismgeothermal.registry.GeoMenus;
import fr.caltelor.mekanismgeothermal.registry.GeoParticles;

import mekanism.client.ClientRegistrationUtil;

import net.minecraft.ChatFormatting;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

// Client-only registration of screens, particles and item tooltips.
@EventBusSubscriber(modid = "mekanismgeothermal", value = Dist.CLIENT)
public final class GeoClient {

    private GeoClient() {
    }

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        ClientRegistrationUtil.registerScreen(event, GeoMenus.WELLHEAD, WellheadScreen::new);
        ClientRegistrationUtil.registerScreen(event, GeoMenus.LOGIC_ADAPTER, LogicAdapterScreen::new);
    }

    @SubscribeEvent
    public static void registerParticles(RegisterParticleProvidersEvent event) {
        // The provider is built from the particle's sprite set, so SteamParticle.Provider receives
        // the sprites rather than loading them itself.
        event.registerSpriteSet(GeoParticles.STEAM.get(), SteamParticle.Provider::new);
    }

    // Shows the position of the linked well on items that carry one.
    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        // Items without the LINKED_WELL component give null here, so their tooltips are left
        // untouched.
        GlobalPos well = event.getItemStack().get(GeoDataComponents.LINKED_WELL.get());
        if (well != null) {
            // Only the block coordinates go into the translation as three arguments; the dimension
            // held in the GlobalPos is not shown.
            event.getToolTip().add(Component.translatable("mekanismgeothermal.tooltip.linked_well",
                    well.pos().getX(), well.pos().getY(), well.pos().getZ()).withStyle(ChatFormatting.AQUA));
        }
    }
}
