/*
 * Renders the wellhead screen through the stages of a new well and checks the guide's rows and the
 * status panel at each stage. Each test builds a level, places a wellhead at y 1, opens its screen
 * for a player, and ticks the level, the menu sync and the screen together. The texts that shows
 * reads therefore follow the server's state. Client config changes go through TestHost.config and
 * are undone after each test.
 */
package fr.caltelor.mekanismgeothermal.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.caltelor.mekanismgeothermal.TestHost;
import fr.caltelor.mekanismgeothermal.config.GeoClientConfig;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;

import java.util.List;

import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.tab.GuiHeatTab;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The wellhead screen, its status panel and the guide window, as the client draws them. */
class WellheadScreenTest {

    /**
     * At y 1 the head sits inside the stone, and a target of y -3 makes a column from y 0 to y -3.
     */
    private static final BlockPos HEAD = new BlockPos(0, 1, 0);

    @AfterEach
    void restore() {
        TestHost.restoreConfig();
    }

    /**
     * Renders with the mouse at 0, 0 and passes if every given line is among the drawn texts, in
     * any order.
     */
    private static void shows(WellheadScreen screen, String... lines) {
        List<String> texts = TestHost.render(screen, 0, 0);
        assertTrue(texts.containsAll(List.of(lines)), texts::toString);
    }

    @Test
    void guideFollowsTheWellFromNewToSteam() {
        ServerLevel level = TestHost.level();
        WellheadBlockEntity well = TestHost.wellhead(level, HEAD);
        level.setBlock(HEAD.above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        // a lava source beside the column's bottom: the heat tab shows its bonus on the client
        level.setBlock(HEAD.offset(2, -2, 0), Blocks.LAVA.defaultBlockState(), Block.UPDATE_ALL);
        // The column runs four blocks deep, from y 0 to y -3.
        well.setTargetY(-3);
        ServerPlayer player = TestHost.player(level, "viewer");
        WellheadScreen screen = (WellheadScreen) TestHost.openScreen(player, HEAD);
        // With no energy yet, energy is the blocking step and the drill reports Ready.
        TestHost.tick(level, player, screen, 2);
        shows(screen, "No column", "Drill: Ready", "Next: Energy", "Guide", "\u2716 1. Energy", "\u2022 2. Casings",
                "Connect energy");

        // Full energy completes step 1, and casings become the blocking step.
        well.getEnergy().setEnergy(well.getEnergy().getMaxEnergy());
        TestHost.tick(level, player, screen, 2);
        shows(screen, "\u2714 1. Energy", "\u2716 2. Casings");
        // With 64 casings in store, the drill becomes the step ready to run.
        well.getCasings().setCount(64);
        TestHost.tick(level, player, screen, 2);
        shows(screen, "\u25B6 3. Drill");
        well.startDrilling();
        // After 200 ticks the drill has reached y -3, and water becomes the blocking step.
        TestHost.tick(level, player, screen, 200);
        shows(screen, "Bottom Y -3", "\u2714 3. Drill", "\u2716 4. Water");
        // 30000 mB of water, the same amount TestHost.drilledWell gives, completes the heat step
        // within 20 ticks, and output becomes current.
        well.getWater().setStack(new FluidStack(Fluids.WATER, 30000));
        TestHost.tick(level, player, screen, 20);
        shows(screen, "\u2714 5. Heat", "\u25B6 6. Output");
        Block tank = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("mekanism", "basic_chemical_tank"));
        // A Mekanism basic chemical tank against the head's east face completes step 6 within 20
        // ticks.
        level.setBlock(HEAD.east(), tank.defaultBlockState(), Block.UPDATE_ALL);
        TestHost.tick(level, player, screen, 20);
        GuiElement heat = (GuiElement) screen.children().stream().filter(GuiHeatTab.class::isInstance).findFirst().orElseThrow();
        // With the mouse one pixel inside the heat tab, its tooltip is drawn, and it includes the
        // lava bonus of 2 read from the well.
        List<String> texts = TestHost.render(screen, heat.getX() + 1, heat.getY() + 1);
        assertTrue(texts.containsAll(List.of("Producing", "Drill: Target reached", "\u2714 6. Output", "Lava bonus: 2")), texts::toString);
        assertEquals(2.0, well.getLavaBonus());

        // a well that produced opens on its main page
        player.closeContainer();
        WellheadScreen again = (WellheadScreen) TestHost.openScreen(player, HEAD);
        TestHost.tick(level, player, again, 1);
        assertTrue(again.openWindows().isEmpty());
    }

    @Test
    void guideOpensAndShowsAsTheClientConfigSays() {
        ServerLevel level = TestHost.level();
        TestHost.wellhead(level, HEAD);
        ServerPlayer player = TestHost.player(level, "viewer");
        // With automatic opening off, the screen opens with no windows but still draws the
        // next-step line and the guide texture.
        TestHost.config(GeoClientConfig.CLIENT.openGuideUntilFirstProduction, false);
        WellheadScreen screen = (WellheadScreen) TestHost.openScreen(player, HEAD);
        TestHost.tick(level, player, screen, 1);
        assertTrue(screen.openWindows().isEmpty());
        shows(screen, "Next: Energy", "mekanismgeothermal:gui/guide.png");

        // Turning showGuide off hides both within one tick while the screen stays open, so the
        // setting takes effect without reopening the screen.
        TestHost.config(GeoClientConfig.CLIENT.showGuide, false);
        TestHost.tick(level, player, screen, 1);
        List<String> texts = TestHost.render(screen, 0, 0);
        assertFalse(texts.contains("Next: Energy") || texts.contains("mekanismgeothermal:gui/guide.png"), texts::toString);
    }

    @Test
    void guideStopsOnLavaAndOnFullDebris() {
        ServerLevel level = TestHost.level();
        // HEAD.below(2) is y -1, inside the y 0 to -3 column, so the drill meets lava and stops at
        // y 0, as the tooltip says.
        level.setBlock(HEAD.below(2), Blocks.LAVA.defaultBlockState(), Block.UPDATE_ALL);
        WellheadScreen lava = drilling(level, HEAD, false);
        // the drill row's tooltip tells why the step is done though blocks are left
        List<String> texts = TestHost.render(lava, lava.getGuiLeft() + 20, lava.getGuiTop() + 62);
        assertTrue(texts.containsAll(List.of("\u2714 2. Casings", "\u2714 3. Drill", "Stopped on lava at Y 0")), texts::toString);
        // A second well eight blocks east, with its debris slots full, cannot complete the drill
        // step and asks for the slots to be emptied.
        shows(drilling(level, HEAD.offset(8, 0, 0), true), "\u2716 3. Drill", "Empty the debris slots");
    }

    /** A new well at pos with energy and casings, its drill started, seen on a screen for 200 ticks. */
    private static WellheadScreen drilling(ServerLevel level, BlockPos pos, boolean fullDebris) {
        WellheadBlockEntity well = TestHost.wellhead(level, pos);
        // Every debris slot is filled with 64 dirt before startDrilling, so the slots are full
        // from the drill's first tick.
        for (int slot = 0; fullDebris && slot < well.getDebris().getSlots(); slot++) {
            well.getDebris().setStackInSlot(slot, new ItemStack(Items.DIRT, 64));
        }
        well.getEnergy().setEnergy(well.getEnergy().getMaxEnergy());
        well.getCasings().setCount(64);
        well.setTargetY(-3);
        well.startDrilling();
        ServerPlayer player = TestHost.player(level, "driller");
        WellheadScreen screen = (WellheadScreen) TestHost.openScreen(player, pos);
        // 200 ticks, as in the first test, let the drill finish or stop before the returned screen
        // is read.
        TestHost.tick(level, player, screen, 200);
        return screen;
    }
}
