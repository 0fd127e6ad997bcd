/*
 * Runs wellheads on TestHost's flat level by ticking it, then checks the blocks left in the
 * column, the bottom Y, the casing count, the debris and the DrillStatus. well() builds a started,
 * fully powered wellhead holding 64 casings at y 64, and runUntil ticks until a given status
 * appears or fails after 1000 ticks. Each test changes a few conditions, such as stop blocks, full
 * debris, missing casings, energy or order, air and water, or a rebuilt wellhead, and follows the
 * column level by level. restore resets any config a test changed through TestHost.
 */
package fr.caltelor.mekanismgeothermal.well;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.caltelor.mekanismgeothermal.TestHost;
import fr.caltelor.mekanismgeothermal.config.GeoConfig;
import fr.caltelor.mekanismgeothermal.gametest.TestProtection;
import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The wellhead bores and cases its column, and stops with the right status. */
class DrillTest {

    /** The wellhead sits on the flat level's stone surface (stone up to y 63). */
    private static final int HEAD_Y = 64;

    @AfterEach
    void restore() {
        TestHost.restoreConfig();
    }

    /** A started, powered wellhead with 64 casings at x, aimed at target. */
    private static WellheadBlockEntity well(ServerLevel level, int x, int target) {
        WellheadBlockEntity wellhead = TestHost.wellhead(level, new BlockPos(x, HEAD_Y, 0));
        // All 64 casings go into the first casing slot.
        wellhead.getCasings().slots().get(0).setStack(new ItemStack(GeoBlocks.STEEL_WELL_CASING.asItem(), 64));
        // Full energy, so only the energy test runs short of it.
        wellhead.getEnergy().setEnergy(wellhead.getEnergy().getMaxEnergy());
        wellhead.setTargetY(target);
        // The order is given after the target is set, so drilling starts with that target.
        wellhead.startDrilling();
        return wellhead;
    }

    /** Ticks the level (at least once) until the well reports the status; fails after 1000 ticks. */
    private static void runUntil(ServerLevel level, WellheadBlockEntity wellhead, DrillStatus status) {
        for (int tick = 0; tick < 1000; tick++) {
            // The level ticks before each check, so a status already shown before the call still
            // needs at least one tick to pass.
            level.tick();
            if (wellhead.getStatus() == status) {
                return;
            }
        }
        // Reached only after 1000 ticks without the status; it fails and names the status the well
        // actually shows.
        assertEquals(status, wellhead.getStatus());
    }

    private static Block block(ServerLevel level, int x, int y) {
        return level.getBlockState(new BlockPos(x, y, 0)).getBlock();
    }

    private static int debris(WellheadBlockEntity wellhead, Item item) {
        // Sums over every debris slot, since one item may be spread over several stacks.
        return wellhead.getDebris().slots().stream().filter(slot -> slot.getStack().is(item)).mapToInt(slot -> slot.getCount()).sum();
    }

    @Test
    void drillsAndCasesDownToTarget() {
        ServerLevel level = TestHost.level();
        // Target 61 under a head at 64 means boring 63, 62 and 61: three casings placed, so 64 - 3
        // = 61 left, and three stone blocks yield three cobblestone.
        WellheadBlockEntity wellhead = well(level, 0, 61);
        runUntil(level, wellhead, DrillStatus.TARGET_REACHED);
        for (int y = 61; y <= 63; y++) {
            assertSame(GeoBlocks.STEEL_WELL_CASING.get(), block(level, 0, y), "casing at " + y);
        }
        // The block below the target is left untouched.
        assertSame(Blocks.STONE, block(level, 0, 60));
        assertEquals(61, wellhead.getBottomY());
        // 61 casings left, 64 minus the three placed; it equals the bottom Y only by the numbers.
        assertEquals(61, wellhead.getCasings().getCount());
        assertEquals(3, debris(wellhead, Items.COBBLESTONE));
        assertFalse(wellhead.isDrillOrdered(), "the order ends at the target");
    }

    @Test
    void stopsUncasedOnLavaBedrockBlacklistAndProtection() {
        ServerLevel level = TestHost.level();
        // Stop blocks and expected statuses pair by index; the fourth is plain stone that
        // TestProtection makes protected.
        Block[] stops = {Blocks.LAVA, Blocks.BEDROCK, Blocks.REINFORCED_DEEPSLATE, Blocks.STONE};
        DrillStatus[] statuses = {DrillStatus.LAVA_REACHED, DrillStatus.UNBREAKABLE, DrillStatus.BLACKLISTED, DrillStatus.PROTECTED};
        // x 9 is the column of the fourth case, i = 3 times 3.
        BlockPos protectedPos = new BlockPos(9, 62, 0);
        TestProtection.protect(protectedPos);
        try {
            for (int i = 0; i < stops.length; i++) {
                // Wells stand three blocks apart so each has its own column.
                int x = i * 3;
                // The stop block sits at 62, one below the first level bored, 63.
                level.setBlock(new BlockPos(x, 62, 0), stops[i].defaultBlockState(), Block.UPDATE_ALL);
                WellheadBlockEntity wellhead = well(level, x, 55);
                runUntil(level, wellhead, statuses[i]);
                assertSame(stops[i], block(level, x, 62), statuses[i] + " leaves the block");
                // 63 is bored and cased before the stop block at 62 is met, so the bottom stays at
                // 63.
                assertEquals(63, wellhead.getBottomY(), statuses[i] + " keeps the last cased level");
            }
        } finally {
            // Protection is released in finally so it does not carry into other tests.
            TestProtection.release(protectedPos);
        }
    }

    @Test
    void fullDebrisLeavesChestThenCollectsIt() {
        ServerLevel level = TestHost.level();
        level.setBlock(new BlockPos(0, 63, 0), Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(new BlockPos(0, 63, 0));
        chest.setItem(0, new ItemStack(Items.DIAMOND, 10));
        chest.setItem(5, new ItemStack(Items.REDSTONE, 7));
        // Target 63 makes the chest the only block to bore.
        WellheadBlockEntity wellhead = well(level, 0, 63);
        // Every debris slot is filled with full dirt stacks, leaving no room.
        for (int slot = 0; slot < wellhead.getDebris().getSlots(); slot++) {
            wellhead.getDebris().setStackInSlot(slot, new ItemStack(Items.DIRT, 64));
        }
        runUntil(level, wellhead, DrillStatus.INVENTORY_FULL);
        // 25 more ticks show that the full state holds: the chest stays, its items stay and no
        // casing is placed.
        TestHost.tick(level, 25);
        assertSame(Blocks.CHEST, block(level, 0, 63));
        assertEquals(10, chest.getItem(0).getCount());
        assertEquals(0, debris(wellhead, Items.DIAMOND));
        assertEquals(64, wellhead.getCasings().getCount());

        // with room, the chest and its contents go into the debris, nothing into the world
        for (int slot = 0; slot < 3; slot++) {
            wellhead.getDebris().setStackInSlot(slot, ItemStack.EMPTY);
        }
        runUntil(level, wellhead, DrillStatus.TARGET_REACHED);
        assertEquals(10, debris(wellhead, Items.DIAMOND));
        assertEquals(7, debris(wellhead, Items.REDSTONE));
        assertEquals(1, debris(wellhead, Items.CHEST));
        // No item entity in the level means nothing was dropped into the world.
        assertTrue(level.entities().stream().noneMatch(ItemEntity.class::isInstance), "no item dropped");
    }

    @Test
    void waitsForCasingsEnergyAndStart() {
        ServerLevel level = TestHost.level();
        WellheadBlockEntity oneCasing = well(level, 0, 55);
        // With a single casing the well cases 63 and then stops before boring 62.
        oneCasing.getCasings().setCount(1);
        runUntil(level, oneCasing, DrillStatus.NO_CASINGS);
        assertSame(GeoBlocks.STEEL_WELL_CASING.get(), block(level, 0, 63));
        assertSame(Blocks.STONE, block(level, 0, 62));

        WellheadBlockEntity unpowered = well(level, 3, 55);
        // With no energy, nothing is bored, not even at 63.
        unpowered.getEnergy().setEnergy(0L);
        runUntil(level, unpowered, DrillStatus.NO_ENERGY);
        assertSame(Blocks.STONE, block(level, 3, 63));

        WellheadBlockEntity unordered = well(level, 6, 61);
        // Stopping clears the order; 100 ticks at READY with stone left at 63 show that the drill
        // waits for it.
        unordered.stopDrilling();
        TestHost.tick(level, 100);
        assertEquals(DrillStatus.READY, unordered.getStatus());
        assertSame(Blocks.STONE, block(level, 6, 63));
        // With autoStart on, the well drills to its target without a new order.
        TestHost.config(GeoConfig.SERVER.autoStart, true);
        runUntil(level, unordered, DrillStatus.TARGET_REACHED);
        assertEquals(61, unordered.getBottomY());
    }

    @Test
    void crossesAndCasesAirAndWater() {
        ServerLevel level = TestHost.level();
        // Air at 63 and water at 62 give no debris but are still cased; only the stone at 61
        // yields cobblestone, hence one.
        level.setBlock(new BlockPos(0, 63, 0), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(0, 62, 0), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        WellheadBlockEntity wellhead = well(level, 0, 61);
        runUntil(level, wellhead, DrillStatus.TARGET_REACHED);
        for (int y = 61; y <= 63; y++) {
            assertSame(GeoBlocks.STEEL_WELL_CASING.get(), block(level, 0, y), "casing at " + y);
        }
        // Three casings placed, 64 - 3 = 61 left.
        assertEquals(61, wellhead.getCasings().getCount());
        assertEquals(1, debris(wellhead, Items.COBBLESTONE));
    }

    @Test
    void newWellheadResumesAndRepairsTheColumn() {
        ServerLevel level = TestHost.level();
        BlockPos head = new BlockPos(0, HEAD_Y, 0);
        // The first well bores and cases 63 down to 60.
        runUntil(level, well(level, 0, 60), DrillStatus.TARGET_REACHED);

        // a new, unpowered and unordered wellhead reads the standing column
        level.setBlock(head, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        WellheadBlockEntity second = TestHost.wellhead(level, head);
        second.getCasings().setCount(64);
        second.setTargetY(60);
        // Five ticks without energy or an order are enough for the new wellhead to read the
        // standing column as complete.
        TestHost.tick(level, 5);
        assertEquals(DrillStatus.TARGET_REACHED, second.getStatus());
        assertEquals(60, second.getBottomY());
        // Reading an intact column uses no casings.
        assertEquals(64, second.getCasings().getCount());
        assertTrue(second.isColumnIntact());

        // one casing gone, one replaced by dirt: both put back, the bottom kept
        level.setBlock(head, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        // Casing 63 is removed and casing 61 is replaced by dirt.
        level.setBlock(new BlockPos(0, 63, 0), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(0, 61, 0), Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
        // Built by well(), so powered and holding 64 casings, then stopped, so any work that
        // follows is repair, not a drill order.
        WellheadBlockEntity third = well(level, 0, 60);
        third.stopDrilling();
        // Ticks at least once, then until the column reads as intact, up to 1000 ticks.
        for (int tick = 0; tick < 1000 && (tick == 0 || !third.isColumnIntact()); tick++) {
            level.tick();
        }
        assertTrue(third.isColumnIntact(), "column repaired");
        assertSame(GeoBlocks.STEEL_WELL_CASING.get(), block(level, 0, 63));
        assertSame(GeoBlocks.STEEL_WELL_CASING.get(), block(level, 0, 61));
        assertEquals(60, third.getBottomY());
        // Two casings were put back, 64 - 2 = 62.
        assertEquals(62, third.getCasings().getCount());
        // The dirt removed from 61 ends up in the debris.
        assertEquals(1, debris(third, Items.DIRT));
    }
}
