/*
 * Checks what the client side registers, in one scenario. A player opens a wellhead and an adapter
 * with the client dist loaded and gets the two screen classes. The particle engine builds a
 * SteamParticle for the steam type. The tooltip event adds a well line to a configurator only once
 * the configurator stores a well.
 */
package fr.caltelor.mekanismgeothermal.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import fr.caltelor.mekanismgeothermal.TestHost;
import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.registry.GeoDataComponents;
import fr.caltelor.mekanismgeothermal.registry.GeoParticles;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.junit.jupiter.api.Test;

/** What GeoClient registers on the client: the two screens, the steam particle, the tooltip line. */
class GeoClientTest {

    @Test
    void registersScreensParticleAndTooltip() {
        ServerLevel level = TestHost.level();
        // Both blocks are at y 64, just above the stone that ends at y 63, and two blocks apart,
        // so they are not neighbours.
        BlockPos head = new BlockPos(0, 64, 0);
        BlockPos adapter = new BlockPos(2, 64, 0);
        TestHost.wellhead(level, head);
        level.setBlock(adapter, GeoBlocks.GEOTHERMAL_LOGIC_ADAPTER.get().defaultBlockState(), Block.UPDATE_ALL);
        ServerPlayer player = TestHost.player(level, "client");
        assertInstanceOf(WellheadScreen.class, TestHost.openScreen(player, head));
        assertInstanceOf(LogicAdapterScreen.class, TestHost.openScreen(player, adapter));

        // The speeds are zero, since only the class of the particle built for the steam type is
        // checked.
        assertInstanceOf(SteamParticle.class, ParticleEngine.createParticle(GeoParticles.STEAM.get(), level, 0, 65, 0, 0, 0, 0));

        ItemStack configurator = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("mekanism", "configurator")));
        // A configurator with no stored well gets no added tooltip line.
        assertEquals(List.of(), tooltip(configurator));
        configurator.set(GeoDataComponents.LINKED_WELL.get(), GlobalPos.of(Level.OVERWORLD, new BlockPos(12, -40, 7)));
        // The line shows the stored x, y, z and not the dimension.
        assertEquals(List.of("Well: 12, -40, 7"), tooltip(configurator));
    }

    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // Posts the event on the game bus with no player and an empty list that handlers append
        // to, then reads the lines back as plain strings.
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, null, lines));
        return lines.stream().map(Component::getString).toList();
    }
}
