/*
 * Wires the mod into the NeoForge loader during construction. The constructor attaches each of the
 * seven deferred registries to the mod event bus, adds the packet-channel setup listener,
 * registers a server and a client config spec, and subscribes config-reload and data-generation
 * listeners. Command, block-break, right-click and placement handlers go on the global game bus.
 * The static rl helper builds resource locations in this mod's namespace.
 */
package fr.caltelor.mekanismgeothermal;

import com.mojang.logging.LogUtils;

import fr.caltelor.mekanismgeothermal.command.GeoCommand;
import fr.caltelor.mekanismgeothermal.config.GeoClientConfig;
import fr.caltelor.mekanismgeothermal.config.GeoConfig;
import fr.caltelor.mekanismgeothermal.datagen.GeoDataGenerators;
import fr.caltelor.mekanismgeothermal.gametest.TestProtection;
import fr.caltelor.mekanismgeothermal.network.GeoNetwork;
import fr.caltelor.mekanismgeothermal.registry.GeoBlockEntities;
import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.registry.GeoCreativeTabs;
import fr.caltelor.mekanismgeothermal.registry.GeoDataComponents;
import fr.caltelor.mekanismgeothermal.registry.GeoMenus;
import fr.caltelor.mekanismgeothermal.registry.GeoParticles;
import fr.caltelor.mekanismgeothermal.registry.GeoSounds;
import fr.caltelor.mekanismgeothermal.well.WellInteractions;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * Mod entry point, reduced to wiring: it registers every
 * {@code DeferredRegister}, the packet channel, the configs and the
 * event-bus subscribers. Subsystem logic lives in the other packages.
 */
@Mod(MekanismGeothermal.MOD_ID)
public final class MekanismGeothermal {
    public static final String MOD_ID = "mekanismgeothermal";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The loader calls this once with the mod's own event bus and container; registries must be
     * attached here, before the registration events fire, or their entries are never created.
     */
    public MekanismGeothermal(IEventBus modEventBus, ModContainer modContainer) {
        GeoBlocks.BLOCKS.register(modEventBus);
        GeoBlockEntities.TILES.register(modEventBus);
        GeoDataComponents.COMPONENTS.register(modEventBus);
        GeoCreativeTabs.TABS.register(modEventBus);
        GeoMenus.CONTAINERS.register(modEventBus);
        GeoSounds.SOUNDS.register(modEventBus);
        GeoParticles.PARTICLES.register(modEventBus);
        modEventBus.addListener(GeoNetwork::register);
        // GeoConfig.SERVER values such as valveOpenThreshold and adapterMaxLinkDistance are backed
        // by the spec registered here.
        modContainer.registerConfig(ModConfig.Type.SERVER, GeoConfig.SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, GeoClientConfig.SPEC);
        modEventBus.addListener(GeoConfig::onConfigReload);
        modEventBus.addListener(GeoDataGenerators::gatherData);
        // Gameplay handlers go on NeoForge.EVENT_BUS rather than the mod bus, because commands,
        // block breaks, right-clicks and placements are fired there.
        NeoForge.EVENT_BUS.addListener(GeoCommand::register);
        NeoForge.EVENT_BUS.addListener(TestProtection::onBlockBreak);
        NeoForge.EVENT_BUS.addListener(WellInteractions::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(WellInteractions::onBlockPlaced);
    }

    /**
     * Example: rl("wellhead") gives mekanismgeothermal:wellhead.
     */
    public static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
