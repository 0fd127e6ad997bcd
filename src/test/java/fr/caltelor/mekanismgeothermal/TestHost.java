package fr.caltelor.mekanismgeothermal;

import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.tier.WellTier;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

import mekanism.client.gui.IGuiWrapper;
import mekanism.common.inventory.container.tile.MekanismTileContainer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * What the tests ask of the stand-in host: the mod loaded once, a fresh flat level (stone up to y 63),
 * wells placed in it, ticks, and config values set for one test and put back after it.
 */
public final class TestHost {

    private static final Deque<Runnable> RESTORE = new ArrayDeque<>();

    private TestHost() {
    }

    public static ServerLevel level() {
        StandInLoader.get();
        return ServerLevel.flat(Level.OVERWORLD);
    }

    /** A basic wellhead placed by the host at pos, with the well's own default faces. */
    public static WellheadBlockEntity wellhead(ServerLevel level, BlockPos pos) {
        level.setBlock(pos, GeoBlocks.wellhead(WellTier.BASIC).get().defaultBlockState(), Block.UPDATE_ALL);
        WellheadBlockEntity wellhead = (WellheadBlockEntity) level.getBlockEntity(pos);
        wellhead.applyDefaultSideConfig();
        return wellhead;
    }

    /**
     * A drilled well: casings from below pos down to bottomY, picked up by the wellhead's first ticks as an
     * existing column, with full energy and 30000 mB of water. Call tick before reading its production.
     */
    public static WellheadBlockEntity drilledWell(ServerLevel level, BlockPos pos, int bottomY) {
        for (int y = pos.getY() - 1; y >= bottomY; y--) {
            level.setBlock(pos.atY(y), GeoBlocks.STEEL_WELL_CASING.get().defaultBlockState(), Block.UPDATE_ALL);
        }
        WellheadBlockEntity wellhead = wellhead(level, pos);
        wellhead.setTargetY(bottomY);
        wellhead.getEnergy().setEnergy(wellhead.getEnergy().getMaxEnergy());
        wellhead.getWater().setStack(new FluidStack(Fluids.WATER, 30000));
        return wellhead;
    }

    public static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
        }
    }

    public static ServerPlayer player(ServerLevel level, String name) {
        return new ServerPlayer(level, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
    }

    /**
     * The player right-clicks the block at pos with an empty hand; returns the screen the client builds over
     * the client side of the menu that opened. The player's client sends the screen's packets.
     */
    public static Screen openScreen(ServerPlayer player, BlockPos pos) {
        StandInLoader.get(Dist.CLIENT);
        player.gameMode.useItemOn(player, player.serverLevel(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        Inventory inventory = new Inventory(player);
        MekanismTileContainer<?> menu = ((MekanismTileContainer<?>) player.containerMenu).openClient(inventory);
        PacketDistributor.sender = () -> player;
        return MenuScreens.create(menu.getType(), menu, inventory, Component.literal("Screen"));
    }

    /** Ticks as the host does with a screen open: the level, the menu sync to the client, the screen. */
    public static void tick(ServerLevel level, ServerPlayer player, Screen screen, int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
            player.containerMenu.broadcastChanges();
            screen.tick();
        }
    }

    /** The texts the screen draws with the mouse at x, y. */
    public static List<String> render(Screen screen, int x, int y) {
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, x, y, 0);
        return graphics.texts();
    }

    /** A left click at x, y counted from the top left of the screen's image. */
    public static boolean click(Screen screen, int x, int y) {
        IGuiWrapper gui = (IGuiWrapper) screen;
        return screen.mouseClicked(gui.getGuiLeft() + x, gui.getGuiTop() + y, 0);
    }

    /** Sets a config value until {@link #restoreConfig()}, which each test class calls after each test. */
    public static <T> void config(ModConfigSpec.ConfigValue<T> value, T setting) {
        T old = value.get();
        RESTORE.push(() -> value.set(old));
        value.set(setting);
    }

    public static void restoreConfig() {
        while (!RESTORE.isEmpty()) {
            RESTORE.pop().run();
        }
    }
}
