/*
 * Runs a producing wellhead through the safety scenarios: venting through the top valve,
 * auto-shutdown with its restart level, the low-water lock, the emergency stop and overpressure
 * eruptions. Pressure and water are forced by setting tank contents directly, then the level is
 * ticked and the resulting state is read. Several checks show that auto-shutdown and the water
 * lock need control energy, since emptying the buffer releases them. Eruption tests tune the
 * config so the event is certain at a known tick. Config changed by a test is restored after it.
 */
package fr.caltelor.mekanismgeothermal.well;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.caltelor.mekanismgeothermal.MekanismGeothermal;
import fr.caltelor.mekanismgeothermal.TestHost;
import fr.caltelor.mekanismgeothermal.config.GeoConfig;
import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.registry.GeoMekanism;
import fr.caltelor.mekanismgeothermal.tier.WellTier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Valve, auto-shutdown, low-water lock, emergency stop and eruptions (SafetyGameTests' scenarios). */
class SafetyTest {

    private static final BlockPos HEAD = new BlockPos(0, 64, 0);
    /** Bottom of the cased column: 200 degrees in the overworld profile. */
    private static final int BOTTOM = -40;

    /**
     * A fresh level for each test instance, since JUnit makes a new instance per test.
     */
    private final ServerLevel level = TestHost.level();

    @AfterEach
    void restore() {
        TestHost.restoreConfig();
    }

    /** A wellhead on a cased column down to BOTTOM, with energy and water, producing after a few ticks. */
    private WellheadBlockEntity producingWell() {
        WellheadBlockEntity wellhead = TestHost.drilledWell(level, HEAD, BOTTOM);
        TestHost.tick(level, 5);
        // Every scenario that uses this helper starts from a well already confirmed to be
        // producing.
        assertEquals(ProductionStatus.PRODUCING, wellhead.getProduction());
        return wellhead;
    }

    private static void setPressure(WellheadBlockEntity wellhead, double fraction) {
        // Sets steam to a fraction of capacity, truncated to whole units; for example 0.85 gives
        // 85% of the tank.
        wellhead.getSteam().setStack(GeoMekanism.STEAM.get().getStack((long) (wellhead.getSteam().getCapacity() * fraction)));
    }

    private static long threshold(WellheadBlockEntity wellhead) {
        // Steam amount at which the valve opens, rounded up to the first whole unit at or above
        // the configured fraction.
        return (long) Math.ceil(wellhead.getSteam().getCapacity() * GeoConfig.SERVER.valveOpenThreshold.get());
    }

    @Test
    void producingWellVentsAboveThreshold() {
        WellheadBlockEntity wellhead = producingWell();
        setPressure(wellhead, 0.85);
        TestHost.tick(level, 2);
        assertEquals(ValveState.VENTING, wellhead.getValve());
        // Vent per tick is the max steam rate times the vent ratio, rounded up.
        assertEquals((long) Math.ceil(wellhead.getMaxSteamRate() * GeoConfig.SERVER.valveVentRatio.get()), wellhead.getLastSteamVented());
    }

    @Test
    void valveVentsOnlyTheExcessWhenFree() {
        WellheadBlockEntity wellhead = producingWell();
        wellhead.emergencyStop(); // no production: the tank moves by the valve only
        // Seven units over the threshold: the valve vents only those 7, leaves exactly the
        // threshold and is closed on the next tick.
        wellhead.getSteam().setStack(GeoMekanism.STEAM.get().getStack(threshold(wellhead) + 7));
        TestHost.tick(level, 1);
        assertEquals(7L, wellhead.getLastSteamVented());
        assertEquals(threshold(wellhead), wellhead.getSteam().getStored());
        TestHost.tick(level, 1);
        assertEquals(ValveState.CLOSED, wellhead.getValve());

        setPressure(wellhead, 0.95);
        // Stone on top of the head blocks the valve, so even at 0.95 the state is OBSTRUCTED and
        // nothing is vented.
        level.setBlock(HEAD.above(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        TestHost.tick(level, 1);
        assertEquals(ValveState.OBSTRUCTED, wellhead.getValve());
        assertEquals(0L, wellhead.getLastSteamVented());
        level.removeBlock(HEAD.above(), false);

        // With the valve switched off in config, the state reads DISABLED; restoreConfig resets it
        // before the next case.
        TestHost.config(GeoConfig.SERVER.valveEnabled, false);
        TestHost.tick(level, 1);
        assertEquals(ValveState.DISABLED, wellhead.getValve());
        TestHost.restoreConfig();

        // When the valve needs energy, an empty buffer leaves it UNPOWERED and it vents nothing.
        TestHost.config(GeoConfig.SERVER.valveNeedsEnergy, true);
        wellhead.getEnergy().setEmpty();
        TestHost.tick(level, 1);
        assertEquals(ValveState.UNPOWERED, wellhead.getValve());
        assertEquals(0L, wellhead.getLastSteamVented());
    }

    @Test
    void autoShutdownHoldsUntilRestartThreshold() {
        // The valve is off, so only auto-shutdown reacts to pressure.
        TestHost.config(GeoConfig.SERVER.valveEnabled, false);
        WellheadBlockEntity wellhead = producingWell();
        setPressure(wellhead, 0.9);
        TestHost.tick(level, 1);
        assertEquals(ProductionStatus.AUTO_SHUTDOWN, wellhead.getProduction());
        assertEquals(0L, wellhead.getLastSteamProduced());
        // 0.6 is still above the restart level, so production stays off for five ticks; at 0.4 it
        // restarts.
        setPressure(wellhead, 0.6);
        TestHost.tick(level, 5);
        assertEquals(ProductionStatus.AUTO_SHUTDOWN, wellhead.getProduction());
        setPressure(wellhead, 0.4);
        TestHost.tick(level, 1);
        assertEquals(ProductionStatus.PRODUCING, wellhead.getProduction());

        // without control power nothing shuts production down
        wellhead.getEnergy().setEmpty();
        setPressure(wellhead, 0.95);
        TestHost.tick(level, 1);
        assertEquals(ProductionStatus.PRODUCING, wellhead.getProduction());
        assertFalse(wellhead.isAutoShutdown());
    }

    @Test
    void lowWaterLockHoldsUntilRestartFillAndLapsesUnpowered() {
        WellheadBlockEntity wellhead = producingWell();
        // Restart fill in mB: water capacity times the configured fraction, truncated.
        int restartFill = (int) (wellhead.getWater().getCapacity() * GeoConfig.SERVER.lowWaterRestartThreshold.get());
        wellhead.getWater().setEmpty();
        TestHost.tick(level, 1);
        assertEquals(ProductionStatus.NO_WATER, wellhead.getProduction());
        assertTrue(wellhead.isLowWaterLocked());
        // Half the restart fill keeps the lock; one and a half times it releases the lock.
        wellhead.getWater().setStack(new FluidStack(Fluids.WATER, restartFill / 2));
        TestHost.tick(level, 5);
        assertEquals(ProductionStatus.NO_WATER, wellhead.getProduction());
        wellhead.getWater().setStack(new FluidStack(Fluids.WATER, restartFill * 3 / 2));
        TestHost.tick(level, 1);
        assertEquals(ProductionStatus.PRODUCING, wellhead.getProduction());

        wellhead.getWater().setEmpty();
        TestHost.tick(level, 1);
        assertTrue(wellhead.isLowWaterLocked());
        // Without control energy the lock lapses, so half the restart fill is enough to produce
        // again.
        wellhead.getEnergy().setEmpty();
        wellhead.getWater().setStack(new FluidStack(Fluids.WATER, restartFill / 2));
        TestHost.tick(level, 1);
        assertEquals(ProductionStatus.PRODUCING, wellhead.getProduction());
        assertFalse(wellhead.isLowWaterLocked());
    }

    @Test
    void emergencyStopHaltsProductionAndDrillingUntilReset() {
        WellheadBlockEntity wellhead = producingWell();
        // 64 casings and a target one block below the bottom give the drill work to do while it is
        // stopped.
        wellhead.getCasings().setCount(64);
        wellhead.setTargetY(BOTTOM - 1);
        wellhead.startDrilling();
        wellhead.emergencyStop();
        TestHost.tick(level, 100);
        assertEquals(ProductionStatus.EMERGENCY_STOP, wellhead.getProduction());
        assertEquals(DrillStatus.EMERGENCY_STOP, wellhead.getStatus());
        assertEquals(0L, wellhead.getLastSteamProduced());
        // After 100 stopped ticks the block below the bottom is still stone, so the drill did not
        // advance.
        assertSame(Blocks.STONE, level.getBlockState(HEAD.atY(BOTTOM - 1)).getBlock());

        wellhead.resetEmergencyStop();
        // After the reset, one block's drill time plus 5 ticks is enough for the casing to appear
        // and for production to resume.
        TestHost.tick(level, wellhead.getDrillTicksPerBlock() + 5);
        assertSame(GeoBlocks.STEEL_WELL_CASING.get(), level.getBlockState(HEAD.atY(BOTTOM - 1)).getBlock());
        assertEquals(ProductionStatus.PRODUCING, wellhead.getProduction());
    }

    /** Unpowered control, obstructed valve, full tank: overpressure nothing relieves; the event is certain after 40 ticks. */
    private WellheadBlockEntity overpressuredWell(GeoConfig.EruptionMode mode) {
        // Only the eruption mode differs between callers; a 40-tick grace period with a chance of
        // 1.0 fixes when the event happens.
        TestHost.config(GeoConfig.SERVER.eruptionMode, mode);
        TestHost.config(GeoConfig.SERVER.eruptionGracePeriod, 40);
        TestHost.config(GeoConfig.SERVER.eruptionChancePerSecond, 1.0);
        WellheadBlockEntity wellhead = producingWell();
        wellhead.getEnergy().setEmpty();
        level.setBlock(HEAD.above(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        setPressure(wellhead, 1.0);
        return wellhead;
    }

    @Test
    void steamJetHurtsEntitiesInRadiusAndKeepsWellhead() {
        WellheadBlockEntity wellhead = overpressuredWell(GeoConfig.EruptionMode.STEAM_JET);
        Pig near = spawnPig(HEAD.east());
        // inside the box the radius spans, outside the sphere
        int radius = GeoConfig.SERVER.steamJetRadius.get();
        // At (radius, 0, radius) the far pig is radius x sqrt 2 from the head: within the square
        // the radius spans but beyond the radius itself.
        Pig far = spawnPig(HEAD.offset(radius, 0, radius));
        // 39 ticks leave the near pig unhurt; the 40th triggers the jet.
        TestHost.tick(level, 39);
        assertEquals(near.getMaxHealth(), near.getHealth(), "no jet during the grace period");
        TestHost.tick(level, 1);
        assertTrue(near.getHealth() < near.getMaxHealth());
        // The damage comes from the mod's steam_jet damage type.
        assertEquals(MekanismGeothermal.rl("steam_jet"), near.getLastDamageSource().typeHolder().unwrapKey().orElseThrow().location());
        assertEquals(far.getMaxHealth(), far.getHealth());
        // The jet lowers pressure but keeps the same block entity and leaves the blocking stone in
        // place.
        assertTrue(wellhead.getPressure() < 0.9, "steam released");
        assertSame(wellhead, level.getBlockEntity(HEAD));
        assertSame(Blocks.STONE, level.getBlockState(HEAD.above()).getBlock());
    }

    @Test
    void explosionRemovesWellheadAndDropsItWithContents() {
        WellheadBlockEntity wellhead = overpressuredWell(GeoConfig.EruptionMode.EXPLOSION);
        // 42 casings are stored in the well so the dropped item can be checked for them.
        wellhead.getCasings().setCount(42);
        TestHost.tick(level, 40);
        assertSame(Blocks.AIR, level.getBlockState(HEAD).getBlock());
        Item item = GeoBlocks.wellhead(WellTier.BASIC).get().asItem();
        // Finds the wellhead item among item entities within 8 blocks of the head.
        ItemEntity drop = level.getEntitiesOfClass(ItemEntity.class, new AABB(HEAD).inflate(8.0)).stream()
                .filter(entity -> entity.getItem().is(item)).findFirst().orElseThrow();
        // A new wellhead placed at HEAD takes the dropped stack's components, which must carry the
        // 42 casings.
        WellheadBlockEntity restored = TestHost.wellhead(level, HEAD);
        restored.applyComponentsFromItemStack(drop.getItem());
        assertEquals(42, restored.getCasings().getCount());
        // The casing below the head is still in place after the explosion.
        assertSame(GeoBlocks.STEEL_WELL_CASING.get(), level.getBlockState(HEAD.below()).getBlock());
    }

    private Pig spawnPig(BlockPos pos) {
        Pig pig = EntityType.PIG.create(level);
        // Centred on the block in x and z, at the block's base height.
        pig.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addFreshEntity(pig);
        return pig;
    }
}
