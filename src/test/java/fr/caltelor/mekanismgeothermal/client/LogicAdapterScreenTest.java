/*
 * Drives the adapter screen from start to finish. The adapter is linked to a wellhead directly, a
 * player opens the adapter's screen, and the test renders texts and clicks at offsets from the top
 * left of the screen's image. Each click is checked against the server-side block entity. Ticks
 * use TestHost's three-step tick, so menu changes reach the screen before each render.
 */
package fr.caltelor.mekanismgeothermal.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.caltelor.mekanismgeothermal.TestHost;
import fr.caltelor.mekanismgeothermal.adapter.AdapterCondition;
import fr.caltelor.mekanismgeothermal.adapter.AdapterStatus;
import fr.caltelor.mekanismgeothermal.adapter.LogicAdapterBlockEntity;
import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

/** The adapter screen shows its link and conditions, and its buttons act on the server's adapter. */
class LogicAdapterScreenTest {

    private static final BlockPos HEAD = new BlockPos(0, 64, 0);
    /**
     * From HEAD this is 3 east and 4 south, a straight distance of sqrt(9 + 16) = 5, which matches
     * the "(5 m)" in the status line.
     */
    private static final BlockPos ADAPTER = new BlockPos(3, 64, 4);

    @Test
    void showsTheLinkedWellAndActsOnTheAdapter() {
        ServerLevel level = TestHost.level();
        TestHost.wellhead(level, HEAD);
        level.setBlock(ADAPTER, GeoBlocks.GEOTHERMAL_LOGIC_ADAPTER.get().defaultBlockState(), Block.UPDATE_ALL);
        LogicAdapterBlockEntity adapter = (LogicAdapterBlockEntity) level.getBlockEntity(ADAPTER);
        // Linked directly, with no configurator, so the screen opens on a link that already
        // exists.
        adapter.link(HEAD);
        ServerPlayer player = TestHost.player(level, "adapter");
        LogicAdapterScreen screen = (LogicAdapterScreen) TestHost.openScreen(player, ADAPTER);
        // Two ticks let the link and status reach the client before anything is drawn.
        TestHost.tick(level, player, screen, 2);
        List<String> texts = TestHost.render(screen, 0, 0);
        assertTrue(texts.containsAll(List.of("Online \u00b7 0, 64, 0 (5 m)", "Output: off", "Mode: Producing",
                "Disabled", "Producing", "Drilling", "Drill blocked", "Inverted: no")), texts::toString);

        // the third row of the list, then the same row with the list scrolled by one
        TestHost.click(screen, 60, 44 + 2 * 22 + 5);
        // The click's y is 44 + 2 * 22 + 5 = 93, which lands 5 pixels into the third row if rows
        // start at 44 and are 22 high. With no scroll, that row is condition index 2.
        assertEquals(AdapterCondition.values()[2], adapter.getCondition());
        // A scroll delta of -1 over the list moves it down by one row, so the same click then
        // selects index 3.
        screen.mouseScrolled(screen.getGuiLeft() + 60, screen.getGuiTop() + 60, 0, -1);
        TestHost.click(screen, 60, 44 + 2 * 22 + 5);
        assertEquals(AdapterCondition.values()[3], adapter.getCondition());
        // Each click at (40, 140) flips the inverted flag on the server's adapter.
        TestHost.click(screen, 40, 140);
        assertTrue(adapter.isInverted());
        TestHost.click(screen, 40, 140);
        assertFalse(adapter.isInverted(), "a second click turns it back");
        // The third click leaves the flag inverted; the click at (120, 140) then unlinks the
        // adapter, as the next status check shows.
        TestHost.click(screen, 40, 140);
        TestHost.click(screen, 120, 140);
        TestHost.tick(level, player, screen, 1);
        assertEquals(AdapterStatus.UNLINKED, adapter.getStatus());
        texts = TestHost.render(screen, 0, 0);
        // After unlinking, the mode keeps condition index 3, shown as Drill blocked, and the list,
        // still scrolled by one, now shows Target reached.
        assertTrue(texts.containsAll(List.of("Unlinked \u00b7 No well", "Link a well with a configurator",
                "Mode: Drill blocked", "Target reached", "Inverted: yes")), texts::toString);
    }
}
