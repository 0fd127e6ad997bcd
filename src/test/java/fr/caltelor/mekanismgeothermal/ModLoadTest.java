/*
 * Checks, in one pass after the loader has built the mod, that each registration is in place:
 * blocks with their items, block entity types under current and older ids, data components, the
 * creative tab's contents and order, menus, sounds, the steam particle, the menu payload, both
 * configs and the root command. Most checks look an entry up by its id in the built-in registries
 * rather than going through the mod's holders. A wrong id therefore fails even where the holder
 * itself would still resolve.
 */
package fr.caltelor.mekanismgeothermal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import fr.caltelor.mekanismgeothermal.block.WellCasingBlock;
import fr.caltelor.mekanismgeothermal.block.WellheadBlock;
import fr.caltelor.mekanismgeothermal.config.GeoClientConfig;
import fr.caltelor.mekanismgeothermal.config.GeoConfig;
import fr.caltelor.mekanismgeothermal.registry.GeoBlockEntities;
import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.tier.WellTier;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

/** The loader finds and constructs the mod, and every registration reaches the host. */
class ModLoadTest {

    @Test
    void loadsEveryRegistration() {
        // Getting the loader loads the mod; its container's id has to match MOD_ID.
        StandInLoader loader = StandInLoader.get();
        ModContainer container = loader.container();
        assertEquals(MekanismGeothermal.MOD_ID, container.getModId());

        // The two well blocks are checked by class, while the adapter is checked by identity with
        // its registry holder.
        assertInstanceOf(WellheadBlock.class, BuiltInRegistries.BLOCK.get(MekanismGeothermal.rl("basic_geothermal_wellhead")));
        assertInstanceOf(WellCasingBlock.class, BuiltInRegistries.BLOCK.get(MekanismGeothermal.rl("steel_well_casing")));
        assertSame(GeoBlocks.GEOTHERMAL_LOGIC_ADAPTER.get(), BuiltInRegistries.BLOCK.get(MekanismGeothermal.rl("geothermal_logic_adapter")));
        // Each of the three blocks must also have a BlockItem under the same id; the id is passed
        // as the failure message.
        for (String id : List.of("basic_geothermal_wellhead", "steel_well_casing", "geothermal_logic_adapter")) {
            assertInstanceOf(BlockItem.class, BuiltInRegistries.ITEM.get(MekanismGeothermal.rl(id)), id);
        }

        // both block entity types, and the old ids resolving to them
        var types = BuiltInRegistries.BLOCK_ENTITY_TYPE;
        // The tiered wellhead type and the adapter type must be the identical objects the holders
        // return, not just types of the same class.
        assertSame(GeoBlockEntities.wellhead(WellTier.BASIC).get(), types.get(MekanismGeothermal.rl("basic_geothermal_wellhead")));
        assertSame(GeoBlockEntities.LOGIC_ADAPTER.get(), types.get(MekanismGeothermal.rl("geothermal_logic_adapter")));
        // The unprefixed ids wellhead and logic_adapter must resolve to those same two objects.
        assertSame(GeoBlockEntities.wellhead(WellTier.BASIC).get(), types.get(MekanismGeothermal.rl("wellhead")));
        assertSame(GeoBlockEntities.LOGIC_ADAPTER.get(), types.get(MekanismGeothermal.rl("logic_adapter")));

        // Exactly eight data component types carry the mod's namespace, so adding or removing one
        // means changing this count.
        assertEquals(8, BuiltInRegistries.DATA_COMPONENT_TYPE.keySet().stream()
                .filter(id -> id.getNamespace().equals(MekanismGeothermal.MOD_ID)).count());
        List<String> tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(MekanismGeothermal.rl("main")).getDisplayItems().stream()
                .map(ItemStack::getItem).map(item -> BuiltInRegistries.ITEM.getKey(item).getPath()).toList();
        // The tab's display items are compared as an ordered list, so their order is part of the
        // check.
        assertEquals(List.of("basic_geothermal_wellhead", "steel_well_casing", "geothermal_logic_adapter"), tab);
        assertNotNull(BuiltInRegistries.MENU.get(MekanismGeothermal.rl("wellhead")));
        assertNotNull(BuiltInRegistries.MENU.get(MekanismGeothermal.rl("logic_adapter")));
        for (String sound : List.of("wellhead.valve", "wellhead.drill", "wellhead.steam_jet")) {
            assertNotNull(BuiltInRegistries.SOUND_EVENT.get(MekanismGeothermal.rl(sound)), sound);
        }
        assertNotNull(BuiltInRegistries.PARTICLE_TYPE.get(MekanismGeothermal.rl("steam")));
        // A non-null result means a client-to-server payload is registered under menu_action.
        assertNotNull(PayloadRegistrar.toServer(MekanismGeothermal.rl("menu_action")));

        // both configs registered; the command on the game bus
        assertEquals(List.of(GeoConfig.SPEC, GeoClientConfig.SPEC), container.getConfigs().stream().map(ModConfig::getSpec).toList());
        // The command's root literal is the mod id, found as a direct child of the dispatcher's
        // root node.
        assertNotNull(loader.commands().getRoot().getChild(MekanismGeothermal.MOD_ID));
    }
}
