/*
 * Game tests that run a basic wellhead over a fixture column and check steam output, the
 * production status, the temperature and how its faces are exposed to Mekanism. Each test starts
 * from setUpProducingWell, which builds the cased column, clears the stored column for that
 * position and preloads energy, reserve casings, water and a target depth. Tests then check the
 * results after a fixed delay or by polling a sequence. expectedRate computes the same rate from
 * the heat model and config that the wellhead should report. The cold batch swaps the overworld
 * heat profile through TestConfig before its test runs and puts the old values back afterwards, so
 * only noSteamUnderBoiling sees the cold settings.
 */
package fr.caltelor.mekanismgeothermal.gametest;

import fr.caltelor.mekanismgeothermal.config.GeoConfig;
import fr.caltelor.mekanismgeothermal.heat.HeatModel;
import fr.caltelor.mekanismgeothermal.heat.HeatProfile;
import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.registry.GeoMekanism;
import fr.caltelor.mekanismgeothermal.tier.WellTier;
import fr.caltelor.mekanismgeothermal.well.ProductionStatus;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;
import fr.caltelor.mekanismgeothermal.world.WellColumnData;

import mekanism.api.Action;
import mekanism.api.RelativeSide;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.DataType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.AfterBatch;
import net.minecraft.gametest.framework.BeforeBatch;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** The full Energy → Water → Steam chain, the boiling gate and Mekanism interop. */
@GameTestHolder("mekanismgeothermal")
@PrefixGameTestTemplate(false)
public final class SteamGameTests {

    /** Depth (local y) of the reservoir floor in the fixture column. */
    static final int BOTTOM = 5;

    /** Stored starting water. */
    static final int START_WATER = 30_000;

    /**
     * Batch name shared by the BeforeBatch hook, the AfterBatch hook and noSteamUnderBoiling, so
     * the config override covers only the tests tagged with it.
     */
    private static final String COLD_BATCH = "cold";

    private SteamGameTests() {}

    /**
     * A running basic wellhead aimed at {@code bottom}, the column complete,
     * water preloaded. The head's previous column is forgotten first: every
     * test places a well over the same relative position, and the registry
     * survives between runs.
     */
    static WellheadBlockEntity setUpProducingWell(final GameTestHelper helper, final int bottom) {
        // Fills local y 1 up to just below the head: levels below bottom become stone and levels
        // from bottom upwards become steel casing. With bottom = 5, levels 1 to 4 are stone and 5
        // and above are casing. Any blocks left by an earlier test at this spot are overwritten.
        for (int i = 1; i < DrillGameTests.HEAD_Y; i++) {
            helper.setBlock(DrillGameTests.at(i),
                  i >= bottom ? GeoBlocks.STEEL_WELL_CASING.get() : Blocks.STONE);
        }
        // The column registry is keyed by absolute X and Z, so the relative head position is
        // converted first and the entry is removed before the new wellhead is placed.
        final BlockPos abs = helper.absolutePos(DrillGameTests.HEAD);
        WellColumnData.get(helper.getLevel()).remove(abs.getX(), abs.getZ());

        // Placement applies the default side configuration. Energy, the reserve casing count and
        // water are set next, and the target depth is set last, converted from the local bottom to
        // an absolute y.
        final WellheadBlockEntity wellhead = TestWells.place(helper, DrillGameTests.HEAD);
        TestWells.fillEnergy(wellhead);
        wellhead.getCasings().setCount(DrillGameTests.START_CASINGS);
        TestWells.setWater(wellhead, START_WATER);
        wellhead.setTargetY(DrillGameTests.absY(helper, bottom));
        return wellhead;
    }

    /** The basic-tier steam rate the fixture column should yield. */
    static double expectedRate(final GameTestHelper helper, final int bottom) {
        // Temperature is taken from the overworld profile at the absolute y of the reservoir
        // floor. The rate is the basic tier's max steam rate × the temperature factor × the
        // profile's production multiplier. For example, with a max of 100, a factor of 0.5 and a
        // multiplier of 1.0 it is 50 mB/t.
        final double temperature = HeatModel.baseTemperature(HeatProfile.OVERWORLD,
              DrillGameTests.absY(helper, bottom));
        return GeoConfig.SERVER.tier(WellTier.BASIC).maxSteamRate.get()
              * HeatModel.temperatureFactor(temperature)
              * GeoConfig.SERVER.heatProfile(HeatProfile.OVERWORLD).productionMultiplier.get();
    }

    /** Place a Mekanism block and apply its default item components to the block entity. */
    static void placeMekanism(final GameTestHelper helper, final BlockPos pos, final String path) {
        // The block is looked up by id in the mekanism namespace. Applying the components of a
        // fresh ItemStack gives the block entity the same defaults as a block placed from its
        // item.
        final Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("mekanism", path));
        helper.setBlock(pos, block);
        helper.getLevel().getBlockEntity(helper.absolutePos(pos))
              .applyComponentsFromItemStack(new ItemStack(block));
    }

    /**
     * Sums steam across every tank of the handler and ignores any other chemical. A handler with
     * no tanks or no steam gives 0.
     */
    private static long steamIn(final IChemicalHandler handler) {
        long total = 0;
        for (int tank = 0; tank < handler.getChemicalTanks(); tank++) {
            final ChemicalStack stored = handler.getChemicalInTank(tank);
            if (stored.is(GeoMekanism.STEAM)) {
                total += stored.getAmount();
            }
        }
        return total;
    }

    /** Water becomes steam at the expected rate, minus the purged share. */
    @GameTest(template = "column", timeoutTicks = 100)
    public static void convertsWaterWithPurge(final GameTestHelper helper) {
        final WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        final double rate = SteamGameTests.expectedRate(helper, SteamGameTests.BOTTOM);

        // After 41 ticks the reported rate must lie within 1 mB/t of expectedRate. Steam must also
        // equal the water used × (1 − purge ratio) within 2 mB. For example, with purge 0.1 and
        // 1000 mB of water used, about 900 mB of steam is expected.
        helper.runAfterDelay(41, () -> {
            helper.assertValueEqual(wellhead.getProduction(), ProductionStatus.PRODUCING, "production");
            helper.assertTrue(Math.abs(wellhead.getLastSteamProduced() - rate) <= 1.0,
                  "steam rate " + wellhead.getLastSteamProduced() + " mB/t, expected about " + rate);

            final long steam = TestWells.steam(wellhead);
            final int waterUsed = SteamGameTests.START_WATER - TestWells.water(wellhead);
            final double purge = GeoConfig.SERVER.purgeRatio.get();
            helper.assertTrue(steam > 0, "steam produced");
            helper.assertTrue(Math.abs(waterUsed * (1.0 - purge) - steam) <= 2,
                  "steam " + steam + " should be water used " + waterUsed + " x (1 - " + purge + ")");
            helper.succeed();
        });
    }

    /** No water, no steam. */
    @GameTest(template = "column", timeoutTicks = 60)
    public static void needsWater(final GameTestHelper helper) {
        final WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        // One mB of water stays in the tank, yet the test expects NO_WATER and no steam, so a tank
        // that is nearly empty counts as having no water.
        TestWells.setWater(wellhead, 1);

        helper.runAfterDelay(10, () -> {
            helper.assertValueEqual(wellhead.getProduction(), ProductionStatus.NO_WATER, "production");
            helper.assertValueEqual(TestWells.steam(wellhead), 0L, "steam");
            helper.succeed();
        });
    }

    /** The naturally hot reservoir boils water with no energy at all. */
    @GameTest(template = "column", timeoutTicks = 60)
    public static void boilsWithoutEnergy(final GameTestHelper helper) {
        final WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        // Energy is set to zero after the fixture filled it. Production must still be PRODUCING,
        // with the control system reported unpowered and steam made anyway.
        wellhead.getEnergy().setEnergy(0);

        helper.runAfterDelay(10, () -> {
            helper.assertValueEqual(wellhead.getProduction(), ProductionStatus.PRODUCING, "production");
            helper.assertFalse(wellhead.isControlPowered(), "control system unpowered");
            helper.assertTrue(TestWells.steam(wellhead) > 0, "steam made without energy");
            helper.succeed();
        });
    }

    /** Breaking a casing of the column stops production. */
    @GameTest(template = "column", timeoutTicks = 300)
    public static void stopsWhenColumnDamaged(final GameTestHelper helper) {
        // No reserve casings, so the broken casing cannot be replaced.
        final WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        wellhead.getCasings().setCount(0);

        // First waits until the well reports PRODUCING. It then removes the block at local y 9,
        // inside the cased range above the floor at 5, and waits for COLUMN_DAMAGED with a last
        // steam rate of zero.
        helper.startSequence()
              .thenWaitUntil(() -> helper.assertValueEqual(wellhead.getProduction(),
                    ProductionStatus.PRODUCING, "production"))
              .thenExecute(() -> helper.setBlock(DrillGameTests.at(9), Blocks.AIR))
              .thenWaitUntil(() -> {
                  helper.assertValueEqual(wellhead.getProduction(), ProductionStatus.COLUMN_DAMAGED, "production");
                  helper.assertValueEqual(wellhead.getLastSteamProduced(), 0L, "steam rate");
              }).thenSucceed();
    }

    /** Every lava neighbour raises the temperature up to its cap. */
    @GameTest(template = "column", timeoutTicks = 400)
    public static void lavaRaisesTemperature(final GameTestHelper helper) {
        final WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        final double base = HeatModel.baseTemperature(HeatProfile.OVERWORLD, DrillGameTests.absY(helper, SteamGameTests.BOTTOM));
        // Four lava blocks add 4 × the per-block bonus, capped at the maximum. With a bonus of 10
        // and a cap of 25, min(40, 25) = 25 is added to the base.
        final double expected = base + Math.min(4 * GeoConfig.SERVER.lavaBonusPerBlock.get(),
              GeoConfig.SERVER.lavaBonusMax.get());

        helper.startSequence()
              .thenWaitUntil(() -> helper.assertTrue(Math.abs(wellhead.getTemperature() - base) < 1e-6,
                    "base temperature"))
              .thenExecute(() -> {
                  // Puts lava on the four horizontal sides of the reservoir floor block, matching
                  // the factor of 4 in the expected value.
                  for (final Direction side : Direction.Plane.HORIZONTAL) {
                      helper.setBlock(DrillGameTests.at(SteamGameTests.BOTTOM).relative(side), Blocks.LAVA);
                  }
              })
              .thenWaitUntil(() -> helper.assertTrue(Math.abs(wellhead.getTemperature() - expected) < 1e-6,
                    "temperature " + wellhead.getTemperature() + " expected " + expected))
              .thenSucceed();
    }

    /** Steam is pushed into an adjacent Mekanism chemical tank. */
    @GameTest(template = "column", timeoutTicks = 100)
    public static void pushesSteamIntoMekanismTank(final GameTestHelper helper) {
        SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        // The tank sits east of the head. The east face exposes steam by default, so the
        // wellhead's output can reach the tank with no face change.
        final BlockPos tankPos = DrillGameTests.HEAD.east();
        SteamGameTests.placeMekanism(helper, tankPos, "basic_chemical_tank");

        helper.runAfterDelay(40, () -> {
            // The capability is queried with a null side, which reads the tank's contents
            // regardless of face.
            final IChemicalHandler tank = helper.getLevel().getCapability(Capabilities.CHEMICAL.block(),
                  helper.absolutePos(tankPos), null);
            helper.assertTrue(tank != null, "Mekanism chemical tank exposes the chemical capability");
            helper.assertTrue(SteamGameTests.steamIn(tank) > 0, "steam pushed into the Mekanism tank");
            helper.succeed();
        });
    }

    /**
     * Automation faces: each exposed side follows its IO configuration,
     * a face change invalidates capability caches, and the front face keeps
     * access to the wellhead's steam. East exposes steam and energy by default.
     */
    @GameTest(template = "column", timeoutTicks = 100)
    public static void faceConfigRoutesCapabilities(final GameTestHelper helper) {
        final WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        final BlockPos tankPos = DrillGameTests.HEAD.east();
        SteamGameTests.placeMekanism(helper, tankPos, "basic_chemical_tank");
        final ServerLevel level = helper.getLevel();
        final BlockPos abs = helper.absolutePos(DrillGameTests.HEAD);

        // Both caches look at the wellhead from its east face. They show whether a face change
        // invalidates a cached capability right away and not only on a later lookup.
        final BlockCapabilityCache<IChemicalHandler, Direction> steamCache =
              BlockCapabilityCache.create(Capabilities.CHEMICAL.block(), level, abs, Direction.EAST);
        final BlockCapabilityCache<IEnergyStorage, Direction> energyCache =
              BlockCapabilityCache.create(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK,
                    level, abs, Direction.EAST);

        helper.assertTrue(steamCache.getCapability() != null, "steam exposed on the east face by default");
        helper.assertTrue(level.getCapability(Capabilities.CHEMICAL.block(), abs, Direction.UP) == null,
              "nothing on the valve face");

        // Steam face turned off by the player.
        final RelativeSide eastSide = RelativeSide.fromDirections(
              wellhead.getDirection(), Direction.EAST);
        // Only the chemical type is switched off on that side. The energy cache on the same face
        // must therefore stay valid.
        TestWells.setFace(wellhead, TransmissionType.CHEMICAL, eastSide, DataType.NONE);

        helper.assertTrue(steamCache.getCapability() == null, "steam capability invalidated after the face change");
        helper.assertTrue(energyCache.getCapability() != null, "energy still exposed");

        // The front face still reaches the wellhead's steam tank.
        final IChemicalHandler wellSteam = level.getCapability(Capabilities.CHEMICAL.block(), abs,
              RelativeSide.FRONT.getDirection(wellhead.getDirection()));
        helper.runAfterDelay(40, () -> {
            final IChemicalHandler tank = level.getCapability(Capabilities.CHEMICAL.block(),
                  helper.absolutePos(tankPos), null);
            helper.assertValueEqual(SteamGameTests.steamIn(tank), 0L, "steam in the tank behind a face without steam");
            helper.assertTrue(wellSteam.getChemicalInTank(0).getAmount() > 0, "steam kept in the wellhead");

            // Extraction through the front face must return the full 100 mB. Inserting 50 mB must
            // return all 50 as the remainder, so automation can take steam out but not put it in.
            final ChemicalStack extracted = wellSteam.extractChemical(100, Action.EXECUTE);
            helper.assertValueEqual(extracted.getAmount(), 100L, "steam extracted by automation");

            final ChemicalStack refused = wellSteam.insertChemical(new ChemicalStack(GeoMekanism.STEAM, 50), Action.EXECUTE);
            helper.assertValueEqual(refused.getAmount(), 50L, "steam insertion refused");
            helper.succeed();
        });
    }

    // ---- Boiling gate ----

    /**
     * Makes the overworld heat profile too cold to boil water for the batch;
     * the previous values are restored after it.
     */
    @BeforeBatch(batch = COLD_BATCH)
    public static void makeOverworldCold(final ServerLevel level) {
        // isolate turns interference off and records the old value. The two temperature settings
        // are then recorded as well, so restore undoes all three changes in reverse order.
        TestConfig.isolate();
        final GeoConfig.HeatProfileConfig overworld = GeoConfig.SERVER.heatProfile(HeatProfile.OVERWORLD);
        TestConfig.set(overworld.topTemperature, 60.0);
        TestConfig.set(overworld.bottomTemperature, 95.0);
    }

    @AfterBatch(batch = COLD_BATCH)
    public static void restoreOverworld(final ServerLevel level) {
        // Runs after the cold batch and puts back every value recorded since isolate, including
        // the interference flag.
        TestConfig.restore();
    }

    /** Below boiling temperature: no steam, and the water stays untouched. */
    @GameTest(template = "column", batch = COLD_BATCH, timeoutTicks = 60)
    public static void noSteamUnderBoiling(final GameTestHelper helper) {
        final WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);

        helper.runAfterDelay(10, () -> {
            // Besides the TOO_COLD status, the water must still equal START_WATER exactly, so a
            // well below boiling temperature uses no water at all.
            helper.assertTrue(wellhead.getTemperature() < GeoConfig.SERVER.boilingTemperature.get(),
                  "temperature under boiling");
            helper.assertValueEqual(wellhead.getProduction(), ProductionStatus.TOO_COLD, "production");
            helper.assertValueEqual(TestWells.steam(wellhead), 0L, "steam");
            helper.assertValueEqual(TestWells.water(wellhead), SteamGameTests.START_WATER, "water untouched");
            helper.succeed();
        });
    }
}
