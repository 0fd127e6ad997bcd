/*
 * Game tests for three things: the wellhead's redstone control, the logic adapter placed one block
 * east of the drill head, and who may use a private well. Each test builds a producing well with
 * SteamGameTests.setUpProducingWell. Most tests then run a sequence that waits for a status to
 * change after a block, a mode or an owner is altered. Every test belongs to the "control" batch,
 * so TestConfig is isolated before the batch and restored after it. assertLit reads the adapter's
 * own active block state. The redstone lamp east of it is checked only where its state matters.
 */
package fr.caltelor.mekanismgeothermal.gametest;

import com.mojang.authlib.GameProfile;

import fr.caltelor.mekanismgeothermal.adapter.AdapterCondition;
import fr.caltelor.mekanismgeothermal.adapter.AdapterStatus;
import fr.caltelor.mekanismgeothermal.adapter.LogicAdapterBlockEntity;
import fr.caltelor.mekanismgeothermal.menu.WellheadContainer;
import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.well.DrillStatus;
import fr.caltelor.mekanismgeothermal.well.ProductionStatus;
import fr.caltelor.mekanismgeothermal.well.WellAccess;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;

import java.util.UUID;

import mekanism.api.security.SecurityMode;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.tile.interfaces.IRedstoneControl;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.AfterBatch;
import net.minecraft.gametest.framework.BeforeBatch;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Redstone control, the logic adapter and access to a private well.
 */
@GameTestHolder("mekanismgeothermal")
@PrefixGameTestTemplate(false)
public final class ControlGameTests {
    /**
     * Every test and both batch hooks name this batch. A test given another batch name would run
     * without the isolated config.
     */
    private static final String CONTROL_BATCH = "control";

    /** a step east of the drill head. */
    private static final BlockPos ADAPTER = DrillGameTests.HEAD.east();
    /** the lamp sits a second step east. */
    private static final BlockPos LAMP = ADAPTER.east();

    private ControlGameTests() {
    }

    /**
     * Runs once before any test in the batch, so every control test sees the isolated config. It
     * is paired with restore below.
     */
    @BeforeBatch(batch = CONTROL_BATCH)
    public static void isolate(ServerLevel level) {
        TestConfig.isolate();
    }

    /**
     * Undoes isolate once the whole batch has finished, so later batches see the normal config
     * again.
     */
    @AfterBatch(batch = CONTROL_BATCH)
    public static void restore(ServerLevel level) {
        TestConfig.restore();
    }

    // ---------------------------------------------------------------- helpers

    private static LogicAdapterBlockEntity placeAdapter(GameTestHelper helper) {
        // The position is relative to the test structure. The cast assumes the placed block
        // creates a LogicAdapterBlockEntity and throws ClassCastException if it does not.
        helper.setBlock(ADAPTER, GeoBlocks.GEOTHERMAL_LOGIC_ADAPTER.get());
        return (LogicAdapterBlockEntity) helper.getBlockEntity(ADAPTER);
    }

    // ------------------------------------------------------------- redstone

    @GameTest(template = "column", batch = CONTROL_BATCH, timeoutTicks = 60)
    public static void redstoneHighNeedsSignal(GameTestHelper helper) {
        // In HIGH mode the well should run only while powered. Nothing powers it yet, so
        // production first reports REDSTONE.
        WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        wellhead.setControlType(IRedstoneControl.RedstoneControl.HIGH);

        helper.startSequence()
            .thenWaitUntil(() -> helper.assertValueEqual(wellhead.getProduction(), ProductionStatus.REDSTONE,
                "production without signal"))
            .thenExecute(() -> {
                // The drill status and a zero steam count confirm the stop is complete. The
                // redstone block then goes west of the head, away from the adapter side to the
                // east, to power the wellhead directly.
                helper.assertValueEqual(wellhead.getStatus(), DrillStatus.REDSTONE, "drill without signal");
                helper.assertValueEqual(wellhead.getLastSteamProduced(), 0L, "no steam");
                helper.setBlock(DrillGameTests.HEAD.west(), Blocks.REDSTONE_BLOCK);
            })
            .thenWaitUntil(() -> helper.assertValueEqual(wellhead.getProduction(), ProductionStatus.PRODUCING,
                "production with signal"))
            .thenSucceed();
    }

    @GameTest(template = "column", batch = CONTROL_BATCH, timeoutTicks = 60)
    public static void redstoneLowStopsWithSignal(GameTestHelper helper) {
        WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        // The signal is placed before switching to LOW, so the first wait sees the well held off
        // by it.
        helper.setBlock(DrillGameTests.HEAD.west(), Blocks.REDSTONE_BLOCK);
        wellhead.setControlType(IRedstoneControl.RedstoneControl.LOW);

        helper.startSequence()
            .thenWaitUntil(() -> helper.assertValueEqual(wellhead.getProduction(), ProductionStatus.REDSTONE,
                "production with signal"))
            .thenExecute(() -> helper.setBlock(DrillGameTests.HEAD.west(), Blocks.AIR))
            .thenWaitUntil(() -> helper.assertValueEqual(wellhead.getProduction(), ProductionStatus.PRODUCING,
                "production without signal"))
            .thenExecute(() -> {
                // DISABLED should ignore the signal, which is re-added here. A wait-until cannot
                // prove that nothing happens, so the test idles two ticks and then checks
                // production once.
                wellhead.setControlType(IRedstoneControl.RedstoneControl.DISABLED);
                helper.setBlock(DrillGameTests.HEAD.west(), Blocks.REDSTONE_BLOCK);
            })
            .thenIdle(2)
            .thenExecute(() -> helper.assertValueEqual(wellhead.getProduction(), ProductionStatus.PRODUCING,
                "signal ignored"))
            .thenSucceed();
    }

    // -------------------------------------------------------------- adapter

    @GameTest(template = "column", batch = CONTROL_BATCH, timeoutTicks = 60)
    public static void adapterAutoLinksAndSignals(GameTestHelper helper) {
        // The adapter is never linked by hand. It is expected to find the wellhead beside it, and
        // getWellPos is compared against absolute coordinates.
        SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        LogicAdapterBlockEntity adapter = placeAdapter(helper);
        // The lamp sits next to the adapter, so it lights only if the adapter really emits a
        // signal, not just if its block state changes.
        helper.setBlock(LAMP, Blocks.REDSTONE_LAMP);

        helper.startSequence()
            .thenWaitUntil(() -> assertLit(helper, true))
            .thenExecute(() -> {
                helper.assertValueEqual(adapter.getStatus(), AdapterStatus.ONLINE, "status");
                helper.assertValueEqual(adapter.getWellPos(), helper.absolutePos(DrillGameTests.HEAD),
                    "linked well");
                // This asserts on the lamp, not the adapter, so inverting the output must show up
                // in the world.
                helper.assertBlockProperty(LAMP, RedstoneLampBlock.LIT, true);
                // the inverted test happens on the lamp
                adapter.setInverted(true);
            })
            .thenWaitUntil(() -> helper.assertBlockProperty(LAMP, RedstoneLampBlock.LIT, false))
            .thenExecute(() -> {
                // Inversion is cleared first, so the dark result comes from the condition alone.
                adapter.setInverted(false);
                // the well is not emergency stopped, so this condition goes dark
                adapter.setCondition(AdapterCondition.EMERGENCY_STOPPED);
            })
            .thenWaitUntil(() -> assertLit(helper, false))
            .thenSucceed();
    }

    /** The logic adapter is the automated emergency button. */
    @GameTest(template = "column", batch = CONTROL_BATCH, timeoutTicks = 60)
    public static void adapterInputEngagesEmergencyStop(GameTestHelper helper) {
        WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        LogicAdapterBlockEntity adapter = placeAdapter(helper);

        helper.startSequence()
            .thenWaitUntil(() -> helper.assertValueEqual(adapter.getStatus(), AdapterStatus.ONLINE, "status"))
            .thenExecute(() -> {
                // With this condition, the redstone block placed directly above the adapter is the
                // input meant to stop the well.
                adapter.setCondition(AdapterCondition.EMERGENCY_STOP_INPUT);
                helper.setBlock(ADAPTER.above(), Blocks.REDSTONE_BLOCK);
            })
            .thenWaitUntil(() -> helper.assertTrue(wellhead.isEmergencyStopped(), "emergency stop engaged by the adapter"))
            .thenWaitUntil(() -> assertLit(helper, false))
            .thenExecute(wellhead::resetEmergencyStop)
            .thenIdle(5)
            // the signal is still there and the stop does not come back on its own
            .thenExecute(() -> helper.assertFalse(wellhead.isEmergencyStopped(), "reset holds while the signal stays"))
            .thenSucceed();
    }

    /**
     * Walks the adapter through MISSING, TOO_FAR and UNLINKED in that order. Each state is reached
     * from the one before it.
     */
    @GameTest(template = "column", batch = CONTROL_BATCH, timeoutTicks = 60)
    public static void adapterLinkStates(GameTestHelper helper) {
        SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        LogicAdapterBlockEntity adapter = placeAdapter(helper);

        helper.startSequence()
            .thenWaitUntil(() -> assertLit(helper, true))
            .thenExecute(() -> helper.setBlock(DrillGameTests.HEAD, Blocks.AIR))
            .thenWaitUntil(() -> helper.assertValueEqual(adapter.getStatus(), AdapterStatus.MISSING,
                "status without wellhead"))
            .thenExecute(() -> {
                // Called outside a wait, this checks exactly once. A lit adapter here fails the
                // test right away.
                assertLit(helper, false);
                // link far outside the allowed distance
                adapter.link(helper.absolutePos(DrillGameTests.HEAD).offset(200, 0, 0));
            })
            .thenWaitUntil(() -> helper.assertValueEqual(adapter.getStatus(), AdapterStatus.TOO_FAR,
                "status beyond the link distance"))
            .thenExecute(adapter::unlink)
            .thenWaitUntil(() -> helper.assertValueEqual(adapter.getStatus(), AdapterStatus.UNLINKED, "status unlinked"))
            .thenSucceed();
    }

    /** An adapter whose owner loses access to the well once it turns private. */
    @GameTest(template = "column", batch = CONTROL_BATCH, timeoutTicks = 60)
    public static void adapterLosesRevokedWell(GameTestHelper helper) {
        WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        // nameUUIDFromBytes gives the same UUID for the same string on every run, so "owner" and
        // "neighbour" stay distinct and stable. The well starts PUBLIC so the adapter can link and
        // light first.
        TestWells.setOwner(wellhead, UUID.nameUUIDFromBytes("owner".getBytes()), helper.getLevel().registryAccess());
        wellhead.setSecurityMode(SecurityMode.PUBLIC);

        LogicAdapterBlockEntity adapter = placeAdapter(helper);
        // The adapter's owner differs from the well's owner, so its access depends only on the
        // well's security mode.
        TestWells.setOwner(adapter, UUID.nameUUIDFromBytes("neighbour".getBytes()), helper.getLevel().registryAccess());

        helper.startSequence()
            .thenWaitUntil(() -> assertLit(helper, true))
            .thenExecute(() -> wellhead.setSecurityMode(SecurityMode.PRIVATE))
            .thenWaitUntil(() -> helper.assertValueEqual(adapter.getStatus(), AdapterStatus.NO_ACCESS,
                "status once the well is private"))
            .thenExecute(() -> {
                // After NO_ACCESS the adapter must also be dark.
                assertLit(helper, false);
                // the stop input may try, it will not get through
                adapter.setCondition(AdapterCondition.EMERGENCY_STOP_INPUT);
                // The same stop input that worked in adapterInputEngagesEmergencyStop. Idling five
                // ticks gives it time to act before the well is checked.
                helper.setBlock(ADAPTER.above(), Blocks.REDSTONE_BLOCK);
            })
            .thenIdle(5)
            .thenExecute(() -> helper.assertFalse(wellhead.isEmergencyStopped(),
                "no emergency stop from an adapter without access"))
            .thenSucceed();
    }

    // ------------------------------------------------------------- security

    @GameTest(template = "column", batch = CONTROL_BATCH, timeoutTicks = 20)
    public static void privateWellRejectsOthers(GameTestHelper helper) {
        // Runs without a sequence: every check happens in the first tick, then the test succeeds.
        WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        Player stranger = helper.makeMockPlayer(GameType.SURVIVAL);
        TestWells.setOwner(wellhead, UUID.nameUUIDFromBytes("owner".getBytes()), helper.getLevel().registryAccess());

        wellhead.setSecurityMode(SecurityMode.PRIVATE);
        // A private well denies both use and security changes to anyone but the owner.
        helper.assertFalse(WellAccess.canAccess(stranger, wellhead), "stranger on a private well");
        helper.assertFalse(WellAccess.canEditSecurity(stranger, wellhead), "stranger edits security");

        wellhead.setSecurityMode(SecurityMode.PUBLIC);
        // PUBLIC opens use of the well to all, but editing security stays with the owner.
        helper.assertTrue(WellAccess.canAccess(stranger, wellhead), "stranger on a public well");
        helper.assertFalse(WellAccess.canEditSecurity(stranger, wellhead), "only the owner edits security");

        wellhead.setSecurityMode(SecurityMode.PRIVATE);
        // The mode stays PRIVATE. Only ownership moves to the stranger, which alone grants access.
        TestWells.setOwner(wellhead, stranger.getUUID(), helper.getLevel().registryAccess());
        helper.assertTrue(WellAccess.canAccess(stranger, wellhead), "owner on a private well");
        helper.succeed();
    }

    // ----------------------------------------------------------------- menu

    /** Menu buttons, shift-clicks, and the access check on every action. */
    @GameTest(template = "column", batch = CONTROL_BATCH, timeoutTicks = 20)
    public static void menuActions(GameTestHelper helper) {
        WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        // A server-side fake player with a fixed profile. NeoForge caches fake players per
        // profile, so the inventory is cleared to drop items left by an earlier run.
        ServerPlayer player = FakePlayerFactory.get(helper.getLevel(),
            new GameProfile(UUID.nameUUIDFromBytes("menu".getBytes()), "menu-tester"));
        player.getInventory().clearContent();
        // The menu is built directly around the wellhead, with no screen or network, so
        // handleAction and quickMoveStack run synchronously.
        WellheadContainer menu = new WellheadContainer(1, player.getInventory(), wellhead);

        // Three below the current target, e.g. -40 becomes -43.
        int target = wellhead.getTargetY() - 3;
        menu.handleAction(player, WellheadContainer.ACTION_SET_TARGET, target);
        helper.assertValueEqual(wellhead.getTargetY(), target, "target set");

        menu.handleAction(player, WellheadContainer.ACTION_EMERGENCY_STOP, 0);
        helper.assertTrue(wellhead.isEmergencyStopped(), "emergency stop button");
        menu.handleAction(player, WellheadContainer.ACTION_EMERGENCY_RESET, 0);
        helper.assertFalse(wellhead.isEmergencyStopped(), "reset button");

        // Value 1 orders drilling and 0 pauses it.
        menu.handleAction(player, WellheadContainer.ACTION_DRILL, 1);
        helper.assertTrue(wellhead.isDrillOrdered(), "start drilling button");
        menu.handleAction(player, WellheadContainer.ACTION_DRILL, 0);
        helper.assertFalse(wellhead.isDrillOrdered(), "pause drilling button");

        // shift-click order, straight into the casing slot
        int casings = wellhead.getCasings().getCount();
        // Inventory slot 9 is the first main slot after the hotbar. Its menu slot index differs,
        // so it is found by searching the menu slots.
        player.getInventory().setItem(9, new ItemStack(GeoBlocks.STEEL_WELL_CASING, 20));
        int casingSlot = menu.slots.stream()
            .filter(slot -> slot.container == player.getInventory() && slot.getContainerSlot() == 9)
            .findFirst().orElseThrow().index;
        menu.quickMoveStack(player, casingSlot);
        // The test expects all 20 casings to move, so the casing slot must hold its current count
        // plus 20.
        helper.assertValueEqual(wellhead.getCasings().getCount(), casings + 20, "casings shift-clicked in");

        // shift-click order, straight into the upgrades: Mekanism's own slot
        player.getInventory().setItem(10,
            new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("mekanism", "upgrade_energy")), 2));
        // Same lookup as for the casings, for inventory slot 10.
        int upgradeSlot = menu.slots.stream()
            .filter(slot -> slot.container == player.getInventory() && slot.getContainerSlot() == 10)
            .findFirst().orElseThrow().index;
        menu.quickMoveStack(player, upgradeSlot);
        // Only checks that the stack left the player's slot. Where it landed is not asserted.
        helper.assertTrue(player.getInventory().getItem(10).isEmpty(), "upgrades shift-clicked into Mekanism's upgrade slot");

        // a locked well answers no one but its owner
        TestWells.setOwner(wellhead, UUID.nameUUIDFromBytes("owner".getBytes()), helper.getLevel().registryAccess());
        // The fake player is not the owner, so its stop action must leave the well running.
        wellhead.setSecurityMode(SecurityMode.PRIVATE);
        menu.handleAction(player, WellheadContainer.ACTION_EMERGENCY_STOP, 0);
        helper.assertFalse(wellhead.isEmergencyStopped(), "a stranger's action is ignored");

        helper.succeed();
    }

    /**
     * Throws when the adapter's active attribute differs from lit. Inside thenWaitUntil that makes
     * the sequence retry until it matches or the test times out.
     */
    private static void assertLit(GameTestHelper helper, boolean lit) {
        helper.assertValueEqual(Attribute.isActive(helper.getBlockState(ADAPTER)), lit, "adapter lit");
    }
}
