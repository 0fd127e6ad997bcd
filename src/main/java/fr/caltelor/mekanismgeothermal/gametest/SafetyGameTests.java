/*
 * Game tests that drive a wellhead in the "column" template through overpressure, shutdown and
 * stop scenarios. Helpers from SteamGameTests, DrillGameTests, TestWells and TestConfig build the
 * well and force its buffer levels and power, then each test polls valve, production and drill
 * states tick by tick. Tests in the default batch run on an isolated config that is restored after
 * the batch. The two eruption batches each isolate the config and set their own mode, a grace
 * period of 20 and a chance of 1.0 per second, then restore it afterwards. Pressure is set as a
 * fraction of steam capacity, so assertions compare against config thresholds rather than fixed
 * amounts.
 */
package fr.caltelor.mekanismgeothermal.gametest;

import fr.caltelor.mekanismgeothermal.MekanismGeothermal;
import fr.caltelor.mekanismgeothermal.config.GeoConfig;
import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.tier.WellTier;
import fr.caltelor.mekanismgeothermal.well.DrillStatus;
import fr.caltelor.mekanismgeothermal.well.ProductionStatus;
import fr.caltelor.mekanismgeothermal.well.ValveState;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.AfterBatch;
import net.minecraft.gametest.framework.BeforeBatch;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ComparatorBlock;
import net.minecraft.world.level.block.entity.ComparatorBlockEntity;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Overpressure and safety systems: the steam-release valve and its thresholds, the auto-shutdown,
 * the low-water lock, the emergency stop and the eruption modes.
 */
@GameTestHolder("mekanismgeothermal")
@PrefixGameTestTemplate(false)
public final class SafetyGameTests {

    /**
     * Matches the batch name the game test framework gives to tests with no batch attribute, so
     * the hooks below wrap every test here that declares none.
     */
    private static final String DEFAULT_BATCH = "defaultBatch";
    /**
     * Batch names are shared by the eruption tests and their before/after hooks; a batch's config
     * change holds only while that batch runs.
     */
    private static final String STEAM_JET_BATCH = "steam_jet";
    private static final String EXPLOSION_BATCH = "explosion";

    private SafetyGameTests() {}

    // ---------------- Valve, thresholds and eruption modes ----------------

    /** Fills the steam buffer to a given fraction of its capacity. */
    private static void setPressure(final WellheadBlockEntity wellhead, final double fraction) {
        // The cast truncates toward zero: capacity 1001 at 0.79 gives 790, not 790.79. Fraction
        // 1.0 fills the buffer exactly and 0.0 empties it.
        TestWells.setSteam(wellhead, (long) (wellhead.getSteam().getCapacity() * fraction));
    }

    /** Puts a block right above the wellhead so the valve has no free exit. */
    private static void obstructValve(final GameTestHelper helper) {
        // The position is relative to the test structure. Tests that call this expect the valve to
        // report OBSTRUCTED and vent nothing.
        helper.setBlock(DrillGameTests.HEAD.above(), Blocks.STONE);
    }

    /**
     * The default batch runs on an isolated config. Eruption tests get their mode from the batch
     * that owns them.
     */
    @BeforeBatch(batch = DEFAULT_BATCH)
    public static void isolateDefaultBatch(final ServerLevel level) {
        // Must pair with the restore after the batch, or config changes made here would leak into
        // later batches.
        TestConfig.isolate();
    }

    @AfterBatch(batch = DEFAULT_BATCH)
    public static void restoreDefaultBatch(final ServerLevel level) {
        TestConfig.restore();
    }

    @GameTest(template = "column", timeoutTicks = 60)
    public static void valveVentsAboveThreshold(final GameTestHelper helper) {
        // The returned block entity is driven directly: the test writes its buffers and reads its
        // states.
        final WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        // The test expects 0.85 to be past the valve's open threshold.
        setPressure(wellhead, 0.85);
        // Two ticks let the wellhead tick act on the new buffer level before the states are read.
        helper.runAfterDelay(2, () -> {
            helper.assertValueEqual(wellhead.getValve(), ValveState.VENTING, "valve");
            // Expected vent per tick is the max steam rate times the vent ratio, rounded up: rate
            // 100 with ratio 0.333 gives ceil(33.3) = 34.
            final long rate = (long) Math.ceil(wellhead.getMaxSteamRate() * GeoConfig.SERVER.valveVentRatio.get());
            helper.assertValueEqual(wellhead.getLastSteamVented(), rate, "vented steam");
            helper.succeed();
        });
    }

    /** A block over the valve keeps it from venting any steam. */
    @GameTest(template = "column", timeoutTicks = 60)
    public static void obstructedValveCannotVent(final GameTestHelper helper) {
        final WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        obstructValve(helper);
        setPressure(wellhead, 0.85);
        helper.runAfterDelay(2, () -> {
            helper.assertValueEqual(wellhead.getValve(), ValveState.OBSTRUCTED, "valve");
            // 0L rather than 0 because assertValueEqual compares with equals, and a boxed Integer
            // never equals a Long.
            helper.assertValueEqual(wellhead.getLastSteamVented(), 0L, "vented steam");
            helper.succeed();
        });
    }

    /**
     * One fill: the valve opens at its threshold, production shuts down at its threshold, the valve
     * closes holding the valve threshold, and production restarts once the pressure has dropped.
     */
    @GameTest(template = "column", timeoutTicks = 400)
    public static void valveThenAutoShutdownThenRestart(final GameTestHelper helper) {
        final WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        // Starts under the open threshold so production's own steam has to raise the pressure
        // through it. Each thenWaitUntil below retries its assertion every tick until it passes or
        // the 400-tick timeout fails the test, while thenExecute runs once. The shutdown check
        // adds back the steam vented on the last tick, as a fraction of capacity, because venting
        // in that same tick already lowered the pressure reading. For example, 50 vented from a
        // 10000 buffer adds 0.005.
        setPressure(wellhead, 0.79);
        final double valveThreshold = GeoConfig.SERVER.valveOpenThreshold.get();
        helper.startSequence().thenWaitUntil(() ->
              helper.assertValueEqual(wellhead.getValve(), ValveState.VENTING, "valve")
        ).thenExecute(() ->
              helper.assertTrue(wellhead.getPressure() >= valveThreshold, "valve opened at its threshold")
        ).thenWaitUntil(() ->
              helper.assertValueEqual(wellhead.getProduction(), ProductionStatus.AUTO_SHUTDOWN, "production")
        ).thenExecute(() ->
              helper.assertTrue(wellhead.getPressure() + (double) wellhead.getLastSteamVented()
                                    / wellhead.getSteam().getCapacity() >= GeoConfig.SERVER.autoShutdownThreshold.get(),
                    "shutdown at its threshold")
        ).thenWaitUntil(() ->
              helper.assertValueEqual(wellhead.getValve(), ValveState.CLOSED, "valve")
        ).thenExecute(() -> {
            // With production stopped no steam comes in, so the valve closes as soon as the
            // pressure is back down to its threshold. The pressure should then sit within 0.001 of
            // that threshold.
            helper.assertTrue(Math.abs(wellhead.getPressure() - valveThreshold) < 0.001,
                    "pressure held at the valve threshold");
            helper.assertValueEqual(wellhead.getProduction(), ProductionStatus.AUTO_SHUTDOWN, "production");
            helper.assertValueEqual(wellhead.getLastSteamProduced(), 0L, "no steam during the shutdown");
            // The test expects 0.60 to be above the restart point, so production must stay
            // stopped.
            setPressure(wellhead, 0.60);
        }).thenIdle(5).thenExecute(() -> {
            helper.assertValueEqual(wellhead.getProduction(), ProductionStatus.AUTO_SHUTDOWN, "still stopped at 60 %");
            // The test expects 0.40 to be below the restart point; the next step waits for
            // production to resume.
            setPressure(wellhead, 0.40);
        }).thenWaitUntil(() ->
              helper.assertValueEqual(wellhead.getProduction(), ProductionStatus.PRODUCING, "production")
        ).thenSucceed();
    }

    // ---------------- Low-water lock ----------------

    /** A stop on water shortage stays locked until the water passes the restart threshold. */
    @GameTest(template = "column", timeoutTicks = 100)
    public static void lowWaterLockWaitsForRestartThreshold(final GameTestHelper helper) {
        // Emptying the water makes the well stop for lack of water and engage the lock.
        final WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        TestWells.setWater(wellhead, 0);
        final int capacity = wellhead.getWater().getCapacity();
        // The threshold is a fraction of water capacity. Half of it is under the threshold and 1.5
        // times it is over: capacity 10000 with 0.2 gives 1000, then 3000. The int casts truncate.
        final double restart = GeoConfig.SERVER.lowWaterRestartThreshold.get();
        helper.startSequence().thenWaitUntil(() -> {
            helper.assertValueEqual(wellhead.getProduction(), ProductionStatus.NO_WATER, "production");
            helper.assertTrue(wellhead.isLowWaterLocked(), "low-water lock");
        }).thenExecute(() -> {
            // Some water back, under the restart threshold: the lock must hold
            TestWells.setWater(wellhead, (int) (capacity * restart / 2.0));
        }).thenIdle(5).thenExecute(() -> {
            helper.assertValueEqual(wellhead.getProduction(), ProductionStatus.NO_WATER,
                  "still locked under the threshold");
            // Now over the restart threshold, so the lock should release and production resume.
            TestWells.setWater(wellhead, (int) (capacity * restart * 1.5));
        }).thenWaitUntil(() ->
              helper.assertValueEqual(wellhead.getProduction(), ProductionStatus.PRODUCING, "production")
        ).thenSucceed();
    }

    /** Without power the control cannot hold the low-water lock: the lock is released. */
    @GameTest(template = "column", timeoutTicks = 100)
    public static void unpoweredControlReleasesLowWaterLock(final GameTestHelper helper) {
        final WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        TestWells.setWater(wellhead, 0);
        final int capacity = wellhead.getWater().getCapacity();
        final double restart = GeoConfig.SERVER.lowWaterRestartThreshold.get();
        helper.startSequence().thenWaitUntil(() ->
              helper.assertTrue(wellhead.isLowWaterLocked(), "low-water lock")
        ).thenExecute(() -> {
            // Draining the energy buffer unpowers the control. The water set next is still under
            // the restart threshold, yet the test expects production to resume and the lock to
            // clear.
            wellhead.getEnergy().setEmpty();
            TestWells.setWater(wellhead, (int) (capacity * restart / 2.0));
        }).thenWaitUntil(() -> {
            helper.assertValueEqual(wellhead.getProduction(), ProductionStatus.PRODUCING, "production");
            helper.assertFalse(wellhead.isLowWaterLocked(), "lock released");
        }).thenSucceed();
    }

    // ---------------- Emergency stop ----------------

    /** Steam stops, production stays stopped until the emergency stop is reset. */
    @GameTest(template = "column", timeoutTicks = 200)
    public static void emergencyStopNeedsReset(final GameTestHelper helper) {
        final WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        // Waiting for PRODUCING first makes the stop interrupt a running well rather than one
        // still starting up.
        helper.startSequence().thenWaitUntil(() ->
              helper.assertValueEqual(wellhead.getProduction(), ProductionStatus.PRODUCING, "production")
        ).thenExecute(wellhead::emergencyStop).thenIdle(60).thenExecute(() -> {
            // Sixty idle ticks show the stop holds by itself. Both the production and drill states
            // report it, and no steam is made.
            helper.assertValueEqual(wellhead.getProduction(), ProductionStatus.EMERGENCY_STOP, "production");
            helper.assertValueEqual(wellhead.getStatus(), DrillStatus.EMERGENCY_STOP, "drill status");
            helper.assertValueEqual(wellhead.getLastSteamProduced(), 0L, "no steam");
            // After the reset, production is expected to resume without any other change.
            wellhead.resetEmergencyStop();
        }).thenWaitUntil(() ->
              helper.assertValueEqual(wellhead.getProduction(), ProductionStatus.PRODUCING, "production")
        ).thenSucceed();
    }

    /** The emergency stop also covers the drill: drilling waits until the reset. */
    @GameTest(template = "column", timeoutTicks = 200)
    public static void emergencyStopHaltsDrilling(final GameTestHelper helper) {
        // The stop is applied before the first tick, so drilling never gets to start.
        final WellheadBlockEntity wellhead = DrillGameTests.setUpWell(helper, 11);
        wellhead.emergencyStop();
        helper.startSequence().thenIdle(100).thenExecute(() -> {
            helper.assertValueEqual(wellhead.getStatus(), DrillStatus.EMERGENCY_STOP, "drill status");
            // Stone still at this depth after 100 ticks shows the drill has not advanced. After
            // the reset the test waits for casing to appear at the same spot.
            helper.assertBlockPresent(Blocks.STONE, DrillGameTests.at(13));
            wellhead.resetEmergencyStop();
        }).thenWaitUntil(() ->
              helper.assertBlockPresent(GeoBlocks.STEEL_WELL_CASING.get(), DrillGameTests.at(13))
        ).thenSucceed();
    }

    /**
     * Without power the control cannot shut production down; with eruptions disabled the
     * overpressure is counted but the wellhead stays in place.
     */
    @GameTest(template = "column", timeoutTicks = 200)
    public static void unpoweredControlCannotShutDown(final GameTestHelper helper) {
        final WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        // An empty energy buffer unpowers the control; the obstructed valve then leaves the steam
        // no way out.
        wellhead.getEnergy().setEmpty();
        obstructValve(helper);
        setPressure(wellhead, 0.95);
        helper.startSequence()
              .thenWaitUntil(() -> helper.assertValueEqual(wellhead.getProduction(), ProductionStatus.STEAM_FULL, "production"))
              .thenIdle(100).thenExecute(() -> {
                  helper.assertFalse(wellhead.isControlPowered(), "control unpowered");
                  // More than 100 overpressure ticks after the 100-tick idle shows the counter
                  // kept running while the control could not act.
                  helper.assertTrue(wellhead.getOverpressureTicks() > 100, "overpressure counted");
                  // The test relies on the isolated default-batch config having eruptions disabled
                  // and checks it, so the wellhead is expected to stay in place.
                  helper.assertValueEqual(GeoConfig.SERVER.eruptionMode.get(), GeoConfig.EruptionMode.DISABLED,
                        "eruption mode");
                  helper.assertBlockPresent(GeoBlocks.wellhead(WellTier.BASIC).get(), DrillGameTests.HEAD);
              }).thenSucceed();
    }

    /** The control's comparator output reports the steam buffer level. */
    @GameTest(template = "column", timeoutTicks = 100)
    public static void comparatorReadsPressure(final GameTestHelper helper) {
        final WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        wellhead.emergencyStop(); // Pressure must stay wherever the test put it
        // With the valve blocked nothing vents, so only the test changes the buffer level.
        obstructValve(helper);

        // The comparator sits east of the wellhead. The stone below it is there because a
        // comparator needs a block to stand on.
        final BlockPos comparatorPos = DrillGameTests.HEAD.east();
        helper.setBlock(comparatorPos.below(), Blocks.STONE);
        // FACING WEST makes the comparator read its input from the block to its west, which is the
        // wellhead.
        helper.setBlock(comparatorPos, Blocks.COMPARATOR.defaultBlockState()
                                             .setValue(ComparatorBlock.FACING, Direction.WEST));

        // Each step waits rather than asserting at once, because the comparator updates its output
        // some ticks after the wellhead's level changes.
        helper.startSequence().thenExecute(() -> setPressure(wellhead, 0.5))
              .thenWaitUntil(() -> helper.assertValueEqual(comparatorOutput(helper, comparatorPos), 8, "comparator at 50 %"))
              .thenExecute(() -> setPressure(wellhead, 1.0))
              .thenWaitUntil(() -> helper.assertValueEqual(comparatorOutput(helper, comparatorPos), 15, "comparator at 100 %"))
              .thenExecute(() -> setPressure(wellhead, 0.0))
              .thenWaitUntil(() -> helper.assertValueEqual(comparatorOutput(helper, comparatorPos), 0, "comparator when empty"))
              .thenSucceed();
    }

    private static int comparatorOutput(final GameTestHelper helper, final BlockPos pos) {
        // Converts the test-relative position to world coordinates. It returns -1 when there is no
        // comparator block entity, a value no real signal has, so the assertion fails with a clear
        // mismatch instead of throwing.
        return helper.getLevel().getBlockEntity(helper.absolutePos(pos)) instanceof ComparatorBlockEntity comparator
              ? comparator.getOutputSignal() : -1;
    }

    // ---------------- Eruption modes ----------------

    /** Config for the eruption batches: the given mode, a short grace period and a certain eruption. */
    private static void enableEruption(final GeoConfig.EruptionMode mode) {
        // Isolating first puts the batch's overrides on an isolated config, so the single restore
        // after the batch undoes all three.
        TestConfig.isolate();
        TestConfig.set(GeoConfig.SERVER.eruptionMode, mode);
        TestConfig.set(GeoConfig.SERVER.eruptionGracePeriod, 20);
        // A chance of 1.0 per second, with a grace of 20, lets the eruption fire as soon as the
        // grace period ends, well within the 200-tick timeout.
        TestConfig.set(GeoConfig.SERVER.eruptionChancePerSecond, 1.0);
    }

    /** Overpressure setup: unpowered control, obstructed valve, full steam. */
    private static WellheadBlockEntity setUpOverpressure(final GameTestHelper helper) {
        // The conditions for an eruption: the control cannot shut production down, the valve
        // cannot vent, and the steam buffer is full.
        final WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        wellhead.getEnergy().setEmpty();
        obstructValve(helper);
        setPressure(wellhead, 1.0);
        return wellhead;
    }

    @BeforeBatch(batch = STEAM_JET_BATCH)
    public static void enableSteamJet(final ServerLevel level) {
        enableEruption(GeoConfig.EruptionMode.STEAM_JET);
    }

    @AfterBatch(batch = STEAM_JET_BATCH)
    public static void restoreSteamJet(final ServerLevel level) {
        TestConfig.restore();
    }

    /** Steam jet: whoever stands in front takes damage, the wellhead is untouched. */
    @GameTest(template = "column", batch = STEAM_JET_BATCH, timeoutTicks = 200)
    public static void steamJetBurnsWithoutBreaking(final GameTestHelper helper) {
        final WellheadBlockEntity wellhead = setUpOverpressure(helper);
        // The stone gives the pig ground at the spot in front of the wellhead. spawnWithNoFreeWill
        // keeps the pig from wandering out of the jet.
        helper.setBlock(DrillGameTests.HEAD.east().below(), Blocks.STONE);
        final Pig pig = helper.spawnWithNoFreeWill(EntityType.PIG, DrillGameTests.HEAD.east());

        helper.startSequence().thenWaitUntil(() ->
              helper.assertTrue(pig.getLastDamageSource() != null, "pig burnt by the steam jet")
        ).thenExecute(() -> {
            helper.assertTrue(pig.getHealth() < pig.getMaxHealth(), "pig hurt");
            // Pressure under 0.9 shows the jet released steam even though the valve stayed
            // obstructed.
            helper.assertTrue(wellhead.getPressure() < 0.9, "steam released");
            helper.assertBlockPresent(GeoBlocks.wellhead(WellTier.BASIC).get(), DrillGameTests.HEAD);
            // The obstructing stone still present shows the jet breaks no blocks.
            helper.assertBlockPresent(Blocks.STONE, DrillGameTests.HEAD.above());
            // Compares the damage type's registry key with the mod's "steam_jet" id. orElseThrow
            // fails the test if the holder carries no key.
            helper.assertValueEqual(pig.getLastDamageSource().typeHolder().unwrapKey().orElseThrow().location(),
                  MekanismGeothermal.rl("steam_jet"), "damage type");
        }).thenSucceed();
    }

    @BeforeBatch(batch = EXPLOSION_BATCH)
    public static void enableExplosion(final ServerLevel level) {
        enableEruption(GeoConfig.EruptionMode.EXPLOSION);
    }

    @AfterBatch(batch = EXPLOSION_BATCH)
    public static void restoreExplosion(final ServerLevel level) {
        TestConfig.restore();
    }

    /**
     * Explosion mode: the wellhead is blown off and dropped. Its contents survive in the dropped
     * item, and the casing below stays in place.
     */
    @GameTest(template = "column", batch = EXPLOSION_BATCH, timeoutTicks = 200)
    public static void explosionBlowsOffWellhead(final GameTestHelper helper) {
        final WellheadBlockEntity wellhead = setUpOverpressure(helper);
        // A known casing count is placed in the wellhead so the test can check that its contents
        // survive the explosion.
        wellhead.getCasings().setCount(42);

        // The drop search widens the test bounds by 8 blocks, because the explosion can throw the
        // item outside the structure.
        helper.startSequence().thenWaitUntil(() ->
              helper.assertBlockNotPresent(GeoBlocks.wellhead(WellTier.BASIC).get(), DrillGameTests.HEAD)
        ).thenExecute(() -> {
            // Find the dropped wellhead item
            final ItemEntity item = helper.getLevel()
                  .getEntitiesOfClass(ItemEntity.class, helper.getBounds().inflate(8.0)).stream()
                  .filter(drop -> drop.getItem().is(GeoBlocks.wellhead(WellTier.BASIC).get().asItem()))
                  .findFirst().orElseThrow(() -> new AssertionError("wellhead item not dropped"));
            // Placing the dropped wellhead again restores its contents
            final WellheadBlockEntity restored = TestWells.place(helper, DrillGameTests.HEAD);
            // Applies the dropped stack's components to a freshly placed wellhead, the same path
            // used when the item is placed again.
            restored.applyComponentsFromItemStack(item.getItem());
            helper.assertValueEqual(restored.getCasings().getCount(), 42, "contents kept in the item");
            // The casing below the wellhead must still be there after the blast.
            helper.assertBlockPresent(GeoBlocks.STEEL_WELL_CASING.get(), DrillGameTests.at(13));
        }).thenSucceed();
    }

}
