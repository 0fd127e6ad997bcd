/*
 * Checks the steam output of drilled wellheads against heat, water, energy, dimension, nearby
 * lava, neighbouring wells and exhaustion of the column. Most wells reach down to y -30, where the
 * overworld profile gives 175 degrees and 200 mB/t. runFed refills water and empties steam before
 * every tick, so tank limits never cap the rate. The after helper builds a well in a chosen
 * dimension, lets setup change it, and ticks before the status is read. Config changes are
 * restored after each test.
 */
package fr.caltelor.mekanismgeothermal.well;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.caltelor.mekanismgeothermal.TestHost;
import fr.caltelor.mekanismgeothermal.config.GeoConfig;
import fr.caltelor.mekanismgeothermal.heat.HeatProfile;
import fr.caltelor.mekanismgeothermal.registry.GeoMekanism;
import fr.caltelor.mekanismgeothermal.world.WellColumnData;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Water to steam at the rate of HeatModel x tier x profile x (1 - interference) x (1 - exhaustion) (SteamGameTests, BalanceGameTests). */
class SteamProductionTest {

    private static final BlockPos HEAD = new BlockPos(0, 64, 0);
    /** Overworld profile: 175 degrees at y -30, a temperature factor of 0.5, so 400 x 0.5 = 200 mB/t. */
    private static final int BOTTOM = -30;
    /**
     * Expected mB/t at BOTTOM: 400 x 0.5.
     */
    private static final double RATE = 200.0;

    @AfterEach
    void restore() {
        TestHost.restoreConfig();
    }

    /** Ticks with the water topped up and the steam taken away: only heat and balance limit the rate. */
    private static void runFed(ServerLevel level, int ticks, WellheadBlockEntity... wells) {
        // Tanks are reset before each single tick, so no reading is ever limited by a full steam
        // tank or an empty water tank.
        for (int i = 0; i < ticks; i++) {
            for (WellheadBlockEntity well : wells) {
                // 30000 mB is what a drilled well starts with, as the untouched cold well below
                // shows.
                well.getWater().setStack(new FluidStack(Fluids.WATER, 30000));
                well.getSteam().setEmpty();
            }
            TestHost.tick(level, 1);
        }
    }

    @Test
    void drilledWellTurnsWaterIntoSteamLessThePurge() {
        ServerLevel level = TestHost.level();
        WellheadBlockEntity well = TestHost.drilledWell(level, HEAD, BOTTOM);
        TestHost.tick(level, 40);

        assertEquals(ProductionStatus.PRODUCING, well.getProduction());
        assertEquals(175.0, well.getTemperature(), 1e-9);
        // Within 1 mB of 200 mB/t.
        assertEquals(RATE, well.getLastSteamProduced(), 1.0);
        assertTrue(well.getSteam().getStack().is(GeoMekanism.STEAM));
        // Water used over 40 ticks; the purge share never reaches the steam tank, so stored steam
        // is water used x (1 - purgeRatio), within 2.
        int waterUsed = 30000 - well.getWater().getFluidAmount();
        assertEquals(waterUsed * (1.0 - GeoConfig.SERVER.purgeRatio.get()), well.getSteam().getStored(), 2.0);
    }

    private static WellheadBlockEntity after(ResourceKey<Level> dimension, Consumer<WellheadBlockEntity> setup) {
        StandInLoader.get();
        // A flat level of the requested dimension, so the heat profile and dimension rules of that
        // dimension apply.
        ServerLevel level = ServerLevel.flat(dimension);
        WellheadBlockEntity well = TestHost.drilledWell(level, HEAD, BOTTOM);
        setup.accept(well);
        // Five ticks let the production status reflect the setup before it is returned.
        TestHost.tick(level, 5);
        return well;
    }

    @Test
    void stopsWithoutWaterHeatDimensionOrRequiredEnergy() {
        // A well holding 1 mB of water does not produce: NO_WATER, and no steam is stored.
        WellheadBlockEntity dry = after(Level.OVERWORLD, well -> well.getWater().setStack(new FluidStack(Fluids.WATER, 1)));
        assertEquals(ProductionStatus.NO_WATER, dry.getProduction());
        assertEquals(0, dry.getSteam().getStored());

        assertEquals(ProductionStatus.DIMENSION_DISABLED, after(Level.END, well -> { }).getProduction());

        // unpowered, the hot rock still boils the water, unless the config asks for energy
        WellheadBlockEntity unpowered = after(Level.OVERWORLD, well -> well.getEnergy().setEnergy(0));
        assertEquals(ProductionStatus.PRODUCING, unpowered.getProduction());
        assertFalse(unpowered.isControlPowered());
        // With productionNeedsEnergy on, the same empty buffer gives NO_ENERGY instead.
        TestHost.config(GeoConfig.SERVER.productionNeedsEnergy, true);
        assertEquals(ProductionStatus.NO_ENERGY, after(Level.OVERWORLD, well -> well.getEnergy().setEnergy(0)).getProduction());

        GeoConfig.HeatProfileConfig profile = HeatProfile.OVERWORLD.config();
        // A profile of 60 to 95 degrees keeps the column too cold: TOO_COLD, and all 30000 mB of
        // water stay in the tank.
        TestHost.config(profile.topTemperature, 60.0);
        TestHost.config(profile.bottomTemperature, 95.0);
        WellheadBlockEntity cold = after(Level.OVERWORLD, well -> { });
        assertEquals(ProductionStatus.TOO_COLD, cold.getProduction());
        assertEquals(30000, cold.getWater().getFluidAmount());
    }

    @Test
    void lavaSourcesAroundTheBottomRaiseTheTemperatureUpToTheCap() {
        // Lava is rescanned every 20 ticks, so 21 ticks after a change at least one scan has run.
        TestHost.config(GeoConfig.SERVER.lavaScanInterval, 20);
        ServerLevel level = TestHost.level();
        WellheadBlockEntity well = TestHost.drilledWell(level, HEAD, BOTTOM);
        TestHost.tick(level, 5);
        assertEquals(175.0, well.getTemperature(), 1e-9);

        for (Direction side : Direction.Plane.HORIZONTAL) {
            // One lava source on each horizontal side of the bottom block, which adds four times
            // the per-block bonus.
            level.setBlock(HEAD.atY(BOTTOM).relative(side), Blocks.LAVA.defaultBlockState(), Block.UPDATE_ALL);
        }
        TestHost.tick(level, 21);
        assertEquals(175.0 + 4 * GeoConfig.SERVER.lavaBonusPerBlock.get(), well.getTemperature(), 1e-9);

        // With a cap of 5 the total is 175 + 5 = 180, whatever the four blocks would add.
        TestHost.config(GeoConfig.SERVER.lavaBonusMax, 5.0);
        TestHost.tick(level, 21);
        assertEquals(180.0, well.getTemperature(), 1e-9);
    }

    @Test
    void activeNeighboursInterfereWithinTheRadius() {
        ServerLevel level = TestHost.level();
        WellheadBlockEntity main = TestHost.drilledWell(level, HEAD, BOTTOM);
        // The second well is 12 blocks east at the same depth, so both use the same distance in
        // the falloff.
        WellheadBlockEntity other = TestHost.drilledWell(level, HEAD.offset(12, 0, 0), BOTTOM);
        // 110 fed ticks give each well time to register the other's activity.
        runFed(level, 110, main, other);

        // linear falloff: strength x (1 - distance / radius), the same for both wells
        double expected = GeoConfig.SERVER.interferenceStrength.get() * (1.0 - 12.0 / GeoConfig.SERVER.interferenceRadius.get());
        assertEquals(expected, main.getInterference(), 1e-9);
        assertEquals(expected, other.getInterference(), 1e-9);
        // The rate drops by the same fraction: 200 x (1 - interference), within 1.5.
        assertEquals(RATE * (1.0 - expected), main.getLastSteamProduced(), 1.5);
        // a stopped neighbour drops out once its activity is old
        other.emergencyStop();
        // 120 more ticks let the stopped well's activity age out.
        runFed(level, 120, main, other);
        assertEquals(0.0, main.getInterference());
        assertEquals(RATE, main.getLastSteamProduced(), 1.5);
    }

    @Test
    void exhaustionGrowsWithLoadRecoversIdleAndLowersTheRate() {
        ServerLevel level = TestHost.level();
        // 250 degrees at y -60: full load, where the gain outweighs the recovery
        WellheadBlockEntity well = TestHost.drilledWell(level, HEAD, -60);
        runFed(level, 100, well);
        // Exhaustion is kept per column x, z in level data; the same Column object is read again
        // after later ticks.
        WellColumnData.Column column = WellColumnData.get(level).get(HEAD.getX(), HEAD.getZ());
        double peak = column.exhaustion();
        assertTrue(peak > 0.0, "grows while producing: " + peak);

        well.emergencyStop();
        runFed(level, 100, well);
        assertTrue(column.exhaustion() < peak, "recovers while idle: " + column.exhaustion());

        well.resetEmergencyStop();
        // Exhaustion forced to 0.1: after three fed ticks it stays near 0.1, and the rate is 400 x
        // 0.9 = 360 mB/t within 1.5.
        column.setExhaustion(0.1);
        runFed(level, 3, well);
        assertEquals(0.1, well.getExhaustion(), 1e-3);
        assertEquals(400.0 * 0.9, well.getLastSteamProduced(), 1.5);
    }
}
