/*
 * Game tests for the wellhead's balance rules: interference between neighbouring wells, ground
 * exhaustion stored per column in WellColumnData, and speed and energy upgrades. Each named batch
 * has a BeforeBatch hook that calls TestConfig.isolate and then sets config flags, and an
 * AfterBatch hook that calls TestConfig.restore; tests without a batch run under the existing
 * config. Tests build wells through helpers in SteamGameTests, DrillGameTests and TestWells, then
 * compare wellhead getters against values derived from GeoConfig. Column data is keyed by absolute
 * x and z, so it stays in the level independently of any wellhead block entity.
 */
package fr.caltelor.mekanismgeothermal.gametest;

import fr.caltelor.mekanismgeothermal.config.GeoConfig;
import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.tier.WellTier;
import fr.caltelor.mekanismgeothermal.well.ProductionStatus;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;
import fr.caltelor.mekanismgeothermal.world.WellColumnData;

import mekanism.api.Upgrade;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.AfterBatch;
import net.minecraft.gametest.framework.BeforeBatch;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * In-game checks of the balance systems: neighbour interference, ground
 * exhaustion and the upgrade behaviour.
 */
@GameTestHolder("mekanismgeothermal")
@PrefixGameTestTemplate(false)
public final class BalanceGameTests {
    /**
     * Batch names link each BeforeBatch/AfterBatch pair to its tests, so the same constant must
     * appear in the hooks and in every GameTest that needs those settings.
     */
    private static final String INTERFERENCE_BATCH = "interference";
    private static final String SPEED_STEAM_BATCH = "speed_steam";
    private static final String SPEED_DRILL_ONLY_BATCH = "speed_drill_only";

    /**
     * Holds only static test and hook methods, so it is never instantiated.
     */
    private BalanceGameTests() {
    }

    /**
     * Turns the template-relative head into world coordinates because WellColumnData is looked up
     * by absolute x and z; the result can be null when no column has been recorded there, which
     * several tests wait on or check.
     */
    private static WellColumnData.Column column(GameTestHelper helper, BlockPos relativeHead) {
        BlockPos head = helper.absolutePos(relativeHead);
        return WellColumnData.get(helper.getLevel()).get(head.getX(), head.getZ());
    }

    @BeforeBatch(batch = INTERFERENCE_BATCH)
    public static void enableInterference(ServerLevel level) {
        // Isolation runs before the flag is set, and the AfterBatch hook below restores, so
        // interference is on only for tests in this batch.
        TestConfig.isolate();
        TestConfig.set(GeoConfig.SERVER.interferenceEnabled, true);
    }

    @AfterBatch(batch = INTERFERENCE_BATCH)
    public static void restoreInterference(ServerLevel level) {
        TestConfig.restore();
    }

    /**
     * Two wells next to each other: the tapped zone linearly cuts each other's
     * production, symmetrically.
     */
    @GameTest(template = "column", batch = INTERFERENCE_BATCH, timeoutTicks = 400)
    public static void neighboursInterfere(GameTestHelper helper) {
        // The main well is set up producing from SteamGameTests.BOTTOM; the second well below is
        // built to reach the same depth so both should see the same base rate.
        WellheadBlockEntity main = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);

        // a second cased well in the same template
        BlockPos otherHead = new BlockPos(0, DrillGameTests.HEAD_Y, 0);
        // Fills the shaft from y = 1 up to just below the head: stone under BOTTOM and steel
        // casing from BOTTOM upward, giving the second well a cased shaft down to the same depth
        // as the main one.
        for (int y = 1; y < DrillGameTests.HEAD_Y; y++) {
            helper.setBlock(otherHead.atY(y), y >= SteamGameTests.BOTTOM ? GeoBlocks.STEEL_WELL_CASING.get() : Blocks.STONE);
        }
        // drop any column already recorded at the second well's position
        BlockPos otherAbs = helper.absolutePos(otherHead);
        // Clearing by absolute x and z means the assertions only see column state that this test
        // creates.
        WellColumnData.get(helper.getLevel()).remove(otherAbs.getX(), otherAbs.getZ());
        WellheadBlockEntity other = TestWells.place(helper, otherHead);
        TestWells.fillEnergy(other);
        TestWells.setWater(other, SteamGameTests.START_WATER);
        // Targets the absolute Y of BOTTOM so the second well produces from the same depth as the
        // main well.
        other.setTargetY(DrillGameTests.absY(helper, SteamGameTests.BOTTOM));

        // linear falloff: effect = strength * (1 - distance / radius)
        double distance = Math.sqrt(8);
        double expected = GeoConfig.SERVER.interferenceStrength.get()
                * (1.0 - distance / GeoConfig.SERVER.interferenceRadius.get());
        // Single-well rate at BOTTOM; under interference each well should give rate * (1 -
        // expected), for example 100 * 0.677 ≈ 67.7.
        double rate = SteamGameTests.expectedRate(helper, SteamGameTests.BOTTOM);

        // Refilling water on every tick keeps water from limiting either well, so only depth and
        // interference shape the rate.
        helper.onEachTick(() -> {
            TestWells.setWater(main, SteamGameTests.START_WATER);
            TestWells.setWater(other, SteamGameTests.START_WATER);
        });

        // succeedWhen repeats these checks each tick until they all pass or the 400-tick timeout
        // ends, which gives both wells time to start producing and see each other.
        helper.succeedWhen(() -> {
            WellColumnData.Column otherColumn = column(helper, otherHead);
            // The failure message reports the other well's status, its column's lastActive value
            // and the game time, which helps explain why the expected interference was not
            // reached.
            helper.assertTrue(Math.abs(main.getInterference() - expected) < 1.0e-6,
                    "main interference " + main.getInterference() + ", expected " + expected
                            + " (other: " + other.getProduction()
                            + ", column " + (otherColumn == null ? "none" : otherColumn.lastActive())
                            + ", time " + helper.getLevel().getGameTime() + ")");
            helper.assertTrue(Math.abs(other.getInterference() - expected) < 1.0e-6,
                    "other interference " + other.getInterference());
            // Both wells face the same checks, which confirms that the cut is symmetric.
            for (WellheadBlockEntity well : new WellheadBlockEntity[] {main, other}) {
                helper.assertValueEqual(well.getProduction(), ProductionStatus.PRODUCING, "production");
                // The 1.5 tolerance allows for the produced amount being rounded to a whole
                // number.
                helper.assertTrue(Math.abs(well.getLastSteamProduced() - rate * (1.0 - expected)) <= 1.5,
                        "rate " + well.getLastSteamProduced() + " expected about " + (rate * (1.0 - expected)));
            }
        });
    }

    /** The ground wears while producing and recovers once the well stops. */
    @GameTest(template = "column", timeoutTicks = 300)
    public static void exhaustionGrowsThenRecovers(GameTestHelper helper) {
        WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        // A one-element array lets the sequence lambdas share the peak value, since captured
        // locals must be effectively final.
        double[] peak = new double[1];
        // The sequence produces for 100 ticks, records the exhaustion and stops the well, idles
        // for another 100 ticks, then requires the exhaustion to have dropped below the recorded
        // peak.
        helper.startSequence()
                .thenIdle(100)
                .thenExecute(() -> {
                    peak[0] = column(helper, DrillGameTests.HEAD).exhaustion();
                    helper.assertTrue(peak[0] > 0.0, "exhaustion grows while producing");
                    // Stopping production here starts the recovery phase that the last step
                    // measures.
                    wellhead.emergencyStop();
                })
                .thenIdle(100)
                .thenExecute(() -> helper.assertTrue(
                        column(helper, DrillGameTests.HEAD).exhaustion() < peak[0],
                        "exhaustion recovers while idle"))
                .thenSucceed();
    }

    /** A worn column lowers the extraction rate and outlives a removed wellhead. */
    @GameTest(template = "column", timeoutTicks = 200)
    public static void exhaustionLowersRateAndOutlivesWellhead(GameTestHelper helper) {
        WellheadBlockEntity first = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        double rate = SteamGameTests.expectedRate(helper, SteamGameTests.BOTTOM);
        // Half the configured maximum is used as a fraction of the rate, so the expected output is
        // rate * (1 - exhaustion); for example, a maximum of 0.8 gives 0.4, and a rate of 100 then
        // gives about 60.
        double exhaustion = GeoConfig.SERVER.exhaustionMax.get() / 2.0;

        helper.startSequence()
                .thenWaitUntil(() -> helper.assertTrue(
                        column(helper, DrillGameTests.HEAD) != null, "column recorded"))
                .thenExecute(() -> column(helper, DrillGameTests.HEAD).setExhaustion(exhaustion))
                .thenIdle(3)
                .thenExecute(() -> helper.assertTrue(
                        Math.abs(first.getLastSteamProduced() - rate * (1.0 - exhaustion)) <= 1.5,
                        "exhausted rate " + first.getLastSteamProduced() + " expected about "
                                + (rate * (1.0 - exhaustion))))
                .thenExecute(() -> {
                    // Replacing the head with air removes the first wellhead, and the new one is
                    // placed at the same x and z, so it should pick up the column that is still
                    // stored.
                    helper.setBlock(DrillGameTests.HEAD, Blocks.AIR);
                    WellheadBlockEntity second = TestWells.place(helper, DrillGameTests.HEAD);
                    TestWells.fillEnergy(second);
                    TestWells.setWater(second, SteamGameTests.START_WATER);
                    second.setTargetY(DrillGameTests.absY(helper, SteamGameTests.BOTTOM));
                })
                .thenIdle(3)
                .thenExecute(() -> {
                    // The second wellhead is fetched again from the level because the local
                    // variable from the previous step is out of scope here.
                    WellheadBlockEntity second = (WellheadBlockEntity) helper.getBlockEntity(DrillGameTests.HEAD);
                    // The 1e-3 tolerance lets the check pass when the stored exhaustion has
                    // drifted slightly over the few ticks since it was set.
                    helper.assertTrue(Math.abs(second.getExhaustion() - exhaustion) < 1.0e-3,
                            "exhaustion kept: " + second.getExhaustion());
                    helper.assertTrue(
                            Math.abs(second.getLastSteamProduced() - rate * (1.0 - exhaustion)) <= 1.5,
                            "new wellhead also exhausted");
                })
                .thenSucceed();
    }

    @GameTest(template = "column", timeoutTicks = 30)
    public static void speedUpgradesDrillFaster(GameTestHelper helper) {
        // The same depth argument is passed to setUpWell and to assertDrilledTo below, so the test
        // succeeds once the upgraded well reaches it.
        WellheadBlockEntity wellhead = DrillGameTests.setUpWell(helper, 11);
        wellhead.setUpgrades(Upgrade.SPEED, Upgrade.SPEED.getMax());

        // The expected interval is the base ticks per block divided by the multiplier and then
        // rounded, for example 20 / 3 = 6.67, which becomes 7.
        int base = GeoConfig.SERVER.tier(WellTier.BASIC).drillTicksPerBlock.get();
        helper.assertValueEqual(wellhead.getDrillTicksPerBlock(),
                (int) Math.round(base / GeoConfig.SERVER.speedUpgradeMultiplier.get()),
                "drill ticks per block");

        helper.succeedWhen(() -> DrillGameTests.assertDrilledTo(helper, wellhead, 11));
    }

    @GameTest(template = "column", timeoutTicks = 20)
    public static void energyUpgradesCutUseAndRaiseCapacity(GameTestHelper helper) {
        WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        GeoConfig.TierConfig tier = GeoConfig.SERVER.tier(WellTier.BASIC);
        // Base costs are read before the upgrades go in, because afterwards the getters return the
        // upgraded values.
        long baseControl = wellhead.getControlEnergyPerTick();
        long baseDrill = wellhead.getDrillEnergyPerTick();

        wellhead.setUpgrades(Upgrade.ENERGY, Upgrade.ENERGY.getMax());

        double multiplier = GeoConfig.SERVER.energyUpgradeMultiplier.get();
        // Capacity is multiplied and truncated to a long, while per-tick costs are divided and
        // rounded up, so 10 / 3 becomes 4 and never 3.
        helper.assertValueEqual(wellhead.getEnergy().getMaxEnergyFe(),
                (long) (tier.energyCapacity.get() * multiplier), "energy capacity");
        helper.assertValueEqual(wellhead.getControlEnergyPerTick(),
                (long) Math.ceil(baseControl / multiplier), "control energy");
        helper.assertValueEqual(wellhead.getDrillEnergyPerTick(),
                (long) Math.ceil(baseDrill / multiplier), "drill energy");
        helper.succeed();
    }

    @GameTest(template = "column", timeoutTicks = 20)
    public static void rightClickInstallsUpgrades(GameTestHelper helper) {
        WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        // A mock survival-mode player holds the stack and sneaks, and useOn is called directly
        // against the head block.
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // The speed upgrade item is looked up by its registry id, and the stack holds 10 of them,
        // which is more than the maximum the well accepts.
        ItemStack upgrades = new ItemStack(BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("mekanism", "upgrade_speed")), 10);
        player.setItemInHand(InteractionHand.MAIN_HAND, upgrades);
        player.setShiftKeyDown(true);

        BlockPos head = helper.absolutePos(DrillGameTests.HEAD);
        upgrades.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(head), Direction.NORTH, head, false)));

        // the maximum is installed, the rest stays in hand
        helper.assertValueEqual(wellhead.getUpgrades(Upgrade.SPEED), Upgrade.SPEED.getMax(),
                "speed upgrades installed");
        // The surplus above the maximum stays in the hand, for example 10 - 8 = 2.
        helper.assertValueEqual(player.getMainHandItem().getCount(), 10 - Upgrade.SPEED.getMax(),
                "upgrades left in hand");
        helper.succeed();
    }

    @BeforeBatch(batch = SPEED_STEAM_BATCH)
    public static void speedAffectsSteam(ServerLevel level) {
        // Isolation comes first and restore runs after the batch; the four flags turn on speed
        // affecting steam and control energy, and exhaustion counting upgraded load.
        TestConfig.isolate();
        TestConfig.set(GeoConfig.SERVER.speedUpgradesAffectSteam, true);
        TestConfig.set(GeoConfig.SERVER.speedUpgradesRaiseControlEnergy, true);
        TestConfig.set(GeoConfig.SERVER.exhaustionEnabled, true);
        TestConfig.set(GeoConfig.SERVER.exhaustionCountsUpgradedLoad, true);
    }

    @AfterBatch(batch = SPEED_STEAM_BATCH)
    public static void restoreSpeedSteam(ServerLevel level) {
        TestConfig.restore();
    }

    /** Default behaviour: speed upgrades raise the maximum steam rate. */
    @GameTest(template = "column", batch = SPEED_STEAM_BATCH, timeoutTicks = 20)
    public static void speedUpgradesRaiseSteamByDefault(GameTestHelper helper) {
        // Checks the declared default rather than the current value, which the batch has forced
        // on, so the test also guards the default setting.
        helper.assertTrue(GeoConfig.SERVER.speedUpgradesAffectSteam.getDefault(), "speedAffectsSteam on by default");

        WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        wellhead.setUpgrades(Upgrade.SPEED, Upgrade.SPEED.getMax());

        // The expected maximum is the base tier rate times the speed steam multiplier, compared
        // within 1e-6 because both sides are doubles.
        double expected = GeoConfig.SERVER.tier(WellTier.BASIC).maxSteamRate.get()
                * GeoConfig.SERVER.speedUpgradeSteamMultiplier.get();
        helper.assertTrue(Math.abs(wellhead.getMaxSteamRate() - expected) < 1.0e-6,
                "max steam rate " + wellhead.getMaxSteamRate());
        helper.succeed();
    }

    /** The upgrade info keeps between one and three lines for Mekanism's upgrade window. */
    @GameTest(template = "column", batch = SPEED_STEAM_BATCH, timeoutTicks = 20)
    public static void upgradeInfoFitsMekanismWindow(GameTestHelper helper) {
        WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        for (Upgrade upgrade : new Upgrade[] {Upgrade.SPEED, Upgrade.ENERGY}) {
            int lines = wellhead.getInfo(upgrade).size();
            // Each upgrade type must report at least one line and at most
            // WellheadBlockEntity.UPGRADE_INFO_LINES lines.
            helper.assertTrue(lines > 0 && lines <= WellheadBlockEntity.UPGRADE_INFO_LINES, upgrade + ": " + lines + " info lines");
        }
        helper.succeed();
    }

    /** Speed upgrades cost control energy: pumping grows with the speed squared. */
    @GameTest(template = "column", batch = SPEED_STEAM_BATCH, timeoutTicks = 20)
    public static void speedUpgradesRaiseControlEnergy(GameTestHelper helper) {
        WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        // The config value is in FE and getControlEnergyPerTick returns joules, so the base is
        // converted with feToJoules before comparing.
        long base = WellheadBlockEntity.feToJoules(
                GeoConfig.SERVER.tier(WellTier.BASIC).controlEnergyPerTick.get());
        double speed = GeoConfig.SERVER.speedUpgradeSteamMultiplier.get();

        wellhead.setUpgrades(Upgrade.SPEED, Upgrade.SPEED.getMax());
        // Cost grows with the square of the speed multiplier and is rounded up, for example base
        // 10 with speed 2 gives 40.
        helper.assertValueEqual(wellhead.getControlEnergyPerTick(),
                (long) Math.ceil(base * speed * speed), "control energy with 8 Speed");

        // energy upgrades then divide the raised control energy
        wellhead.setUpgrades(Upgrade.ENERGY, Upgrade.ENERGY.getMax());
        // Rounding up is applied once to the whole quotient, for example 40 / 3 = 13.33, which
        // becomes 14.
        helper.assertValueEqual(wellhead.getControlEnergyPerTick(),
                (long) Math.ceil(base * speed * speed
                        / GeoConfig.SERVER.energyUpgradeMultiplier.get()),
                "control energy with 8 Speed and 8 Energy");
        helper.succeed();
    }

    /** Upgraded wells wear the ground faster than a load capped at the base rate could. */
    @GameTest(template = "column", batch = SPEED_STEAM_BATCH, timeoutTicks = 400)
    public static void upgradedLoadWearsFaster(GameTestHelper helper) {
        WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        wellhead.setUpgrades(Upgrade.SPEED, Upgrade.SPEED.getMax());
        // Water is refilled and steam drained on every tick, so neither a water shortage nor a
        // full tank can cap production during the measurement.
        helper.onEachTick(() -> {
            TestWells.setWater(wellhead, SteamGameTests.START_WATER);
            // empty the steam tank every tick
            TestWells.setSteam(wellhead, 0L);
        });

        int ticks = 200;
        double[] start = new double[1];
        helper.startSequence()
                .thenWaitUntil(() -> {
                    helper.assertValueEqual(wellhead.getProduction(), ProductionStatus.PRODUCING, "production");
                    helper.assertTrue(column(helper, DrillGameTests.HEAD) != null, "column recorded");
                })
                .thenExecute(() -> start[0] = column(helper, DrillGameTests.HEAD).exhaustion())
                .thenIdle(ticks)
                .thenExecute(() -> {
                    // Load compares the last tick's output to the unupgraded tier rate; above 1.5
                    // shows that the upgrades push production well past the base rate.
                    double load = (double) wellhead.getLastSteamProduced()
                            / GeoConfig.SERVER.tier(WellTier.BASIC).maxSteamRate.get();
                    helper.assertTrue(load > 1.5, "load " + load);
                    // at base gain the exhaustion could only have moved this much
                    double capped = GeoConfig.SERVER.exhaustionGainPerDay.get() * (ticks + 20) / 24000.0;
                    double gained = column(helper, DrillGameTests.HEAD).exhaustion() - start[0];
                    helper.assertTrue(gained > capped,
                            "exhaustion gained " + gained + ", capped load at most " + capped);
                })
                .thenSucceed();
    }

    @BeforeBatch(batch = SPEED_DRILL_ONLY_BATCH)
    public static void speedLeavesSteam(ServerLevel level) {
        TestConfig.isolate();
        // Here the speed-steam flag is forced off, leaving speed upgrades to change only drilling.
        TestConfig.set(GeoConfig.SERVER.speedUpgradesAffectSteam, false);
    }

    @AfterBatch(batch = SPEED_DRILL_ONLY_BATCH)
    public static void restoreSpeedDrillOnly(ServerLevel level) {
        TestConfig.restore();
    }

    /** Disabled, speed upgrades leave the steam rate and the control energy unchanged. */
    @GameTest(template = "column", batch = SPEED_DRILL_ONLY_BATCH, timeoutTicks = 20)
    public static void speedUpgradesLeaveSteamWhenDisabled(GameTestHelper helper) {
        WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        wellhead.setUpgrades(Upgrade.SPEED, Upgrade.SPEED.getMax());

        // Exact equality is required: with the flag off the maximum stays the base tier rate, and
        // control energy stays the base FE value converted to joules, with no squared speed term.
        helper.assertValueEqual(wellhead.getMaxSteamRate(),
                (double) GeoConfig.SERVER.tier(WellTier.BASIC).maxSteamRate.get(), "max steam rate");
        helper.assertValueEqual(wellhead.getControlEnergyPerTick(),
                WellheadBlockEntity.feToJoules(
                        GeoConfig.SERVER.tier(WellTier.BASIC).controlEnergyPerTick.get()),
                "control energy");
        helper.succeed();
    }
}
