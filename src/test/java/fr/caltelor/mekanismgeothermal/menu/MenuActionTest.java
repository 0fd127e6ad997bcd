/*
 * Drives the wellhead screen the way a player would: TestHost opens it for a server player, clicks
 * at pixel offsets from the screen image, and ticks once after each click before the test asserts
 * on the server-side wellhead. The tests cover the target, drill and emergency buttons, clicks
 * that must have no effect (from a stranger on a private well, a closed menu or a stale screen),
 * and shift-click routing of casings into the wellhead. setUp asks the loader for the client side
 * and turns off the guide window; restore resets that config and the static shift state.
 */
package fr.caltelor.mekanismgeothermal.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.caltelor.mekanismgeothermal.TestHost;
import fr.caltelor.mekanismgeothermal.config.GeoClientConfig;
import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;

import mekanism.api.security.SecurityMode;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The screens' buttons reach the server's menu through MenuActionPayload, and shift-clicks. */
class MenuActionTest {

    private static final BlockPos HEAD = new BlockPos(0, 64, 0);
    // where the wellhead screen's buttons are, from the top left of its image
    private static final int SHALLOWER = 160;
    /**
     * All three constants are x offsets; click() chooses the y.
     */
    private static final int DRILL = 20;
    private static final int EMERGENCY = 100;

    private ServerLevel level;
    private WellheadBlockEntity well;

    @BeforeEach
    void setUp() {
        // Loads the client side, since these tests build and click screens.
        StandInLoader.get(Dist.CLIENT);
        level = TestHost.level();
        well = TestHost.wellhead(level, HEAD);
        // the guide window would cover the buttons of a new well
        TestHost.config(GeoClientConfig.CLIENT.openGuideUntilFirstProduction, false);
    }

    @AfterEach
    void restore() {
        TestHost.restoreConfig();
        // The shift state is static on Screen, so leaving it down would change later clicks in
        // other tests.
        Screen.setShiftDown(false);
    }

    private Screen open(ServerPlayer player) {
        Screen screen = TestHost.openScreen(player, HEAD);
        // One tick after opening, before any click is sent.
        TestHost.tick(level, player, screen, 1);
        return screen;
    }

    private void click(ServerPlayer player, Screen screen, int button) {
        // The shallower button sits at y 84 and the other two at y 105, so the x constant alone
        // chooses the button; the tick that follows lets the click act on the server well.
        TestHost.click(screen, button, button == SHALLOWER ? 84 : 105);
        TestHost.tick(level, player, screen, 1);
    }

    @Test
    void buttonsActOnTheServerWell() {
        ServerPlayer player = TestHost.player(level, "operator");
        Screen screen = open(player);
        int target = well.getTargetY();
        click(player, screen, SHALLOWER);
        // A plain click moves the target up by one.
        assertEquals(target + 1, well.getTargetY());
        Screen.setShiftDown(true);
        click(player, screen, SHALLOWER);
        // With shift held the click adds 10, so the total is 1 + 10 = 11 above the starting
        // target.
        assertEquals(target + 11, well.getTargetY());

        // The emergency and drill buttons each toggle, so a second click undoes the first.
        click(player, screen, EMERGENCY);
        assertTrue(well.isEmergencyStopped());
        click(player, screen, EMERGENCY);
        assertFalse(well.isEmergencyStopped());
        click(player, screen, DRILL);
        assertTrue(well.isDrillOrdered());
        click(player, screen, DRILL);
        assertFalse(well.isDrillOrdered());
    }

    @Test
    void strangersAndClosedOrStaleMenusAreDropped() {
        ServerPlayer owner = TestHost.player(level, "owner");
        ServerPlayer stranger = TestHost.player(level, "stranger");
        Screen strangers = open(stranger);
        // Ownership and private mode are set after the stranger's screen is already open, so only
        // the click itself is checked against security.
        well.setOwnerUUID(owner.getUUID());
        well.setSecurityMode(SecurityMode.PRIVATE);
        click(stranger, strangers, EMERGENCY);
        assertFalse(well.isEmergencyStopped());

        Screen closed = open(owner);
        // Closing the container on the server leaves the client screen in place, but its clicks no
        // longer act.
        owner.closeContainer();
        click(owner, closed, EMERGENCY);
        assertFalse(well.isEmergencyStopped());
        Screen stale = open(owner);
        // Opening a new screen makes the earlier one stale; only the newest screen's click acts.
        Screen current = open(owner);
        click(owner, stale, EMERGENCY);
        assertFalse(well.isEmergencyStopped());
        click(owner, current, EMERGENCY);
        assertTrue(well.isEmergencyStopped());
    }

    @Test
    void shiftClickMovesCasingsIntoTheCasingSlots() {
        ServerPlayer player = TestHost.player(level, "builder");
        open(player);
        WellheadContainer menu = (WellheadContainer) player.containerMenu;
        // Slot 9 is the first main-inventory slot after the nine hotbar slots.
        player.getInventory().setItem(9, new ItemStack(GeoBlocks.STEEL_WELL_CASING, 64));
        player.getInventory().setItem(10, new ItemStack(Items.STONE, 64));
        // quickMoveStack takes the menu's slot index, not the inventory index, so playerSlot
        // converts between them.
        menu.quickMoveStack(player, playerSlot(menu, player, 9));
        // The whole stack of 64 moves into the wellhead's casing slots.
        assertEquals(64, well.getCasings().getCount());
        menu.quickMoveStack(player, playerSlot(menu, player, 10));
        assertEquals(64, player.getInventory().getItem(10).getCount(), "stone stays with the player");
    }

    private static int playerSlot(WellheadContainer menu, ServerPlayer player, int inventorySlot) {
        // Finds the menu slot backed by the given player inventory slot; orElseThrow fails the
        // test if the menu does not show that slot.
        return menu.slots.stream().filter(slot -> slot.container == player.getInventory()
                && slot.getContainerSlot() == inventorySlot).findFirst().orElseThrow().index;
    }
}
