/*
 * Checks how the wellhead follows Mekanism's redstone control setting and how its comparator
 * output tracks steam pressure. The signal is a redstone block set or removed west of the head,
 * and each state is read after a tick. Pulse mode is rejected by supportsMode, so setControlType
 * keeps the previous mode. The comparator test stops production and blocks the valve, so the steam
 * tank changes only through setStack.
 */
package fr.caltelor.mekanismgeothermal.well;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import fr.caltelor.mekanismgeothermal.TestHost;
import fr.caltelor.mekanismgeothermal.registry.GeoMekanism;

import mekanism.api.chemical.ChemicalStack;
import mekanism.common.tile.interfaces.IRedstoneControl.RedstoneControl;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ComparatorBlock;
import net.minecraft.world.level.block.entity.ComparatorBlockEntity;

import org.junit.jupiter.api.Test;

/** Mekanism's redstone control modes without pulse, and the comparator reading the pressure (ControlGameTests, SafetyGameTests). */
class RedstoneControlTest {

    private static final BlockPos HEAD = new BlockPos(0, 64, 0);

    private final ServerLevel level = TestHost.level();
    /**
     * A fresh level and a well drilled to y -30 for each test instance.
     */
    private final WellheadBlockEntity well = TestHost.drilledWell(level, HEAD, -30);

    private void signal(boolean on) {
        // A redstone block beside the head powers it; air removes the signal. UPDATE_ALL notifies
        // the neighbours of the change.
        level.setBlock(HEAD.west(), (on ? Blocks.REDSTONE_BLOCK : Blocks.AIR).defaultBlockState(), Block.UPDATE_ALL);
    }

    @Test
    void controlModesFollowTheSignal() {
        well.setControlType(RedstoneControl.HIGH);
        // With HIGH and no signal, both production and drilling report REDSTONE and no steam is
        // made.
        TestHost.tick(level, 3);
        assertEquals(ProductionStatus.REDSTONE, well.getProduction());
        assertEquals(DrillStatus.REDSTONE, well.getStatus());
        assertEquals(0, well.getLastSteamProduced());
        signal(true);
        TestHost.tick(level, 1);
        assertEquals(ProductionStatus.PRODUCING, well.getProduction());

        // LOW inverts the rule: the signal that is still on now stops production.
        well.setControlType(RedstoneControl.LOW);
        TestHost.tick(level, 1);
        assertEquals(ProductionStatus.REDSTONE, well.getProduction());
        signal(false);
        TestHost.tick(level, 1);
        assertEquals(ProductionStatus.PRODUCING, well.getProduction());

        // DISABLED ignores the signal, so production continues with the redstone block in place.
        well.setControlType(RedstoneControl.DISABLED);
        signal(true);
        TestHost.tick(level, 1);
        assertEquals(ProductionStatus.PRODUCING, well.getProduction());

        // pulse is refused: the mode stays as it was
        assertFalse(well.supportsMode(RedstoneControl.PULSE));
        well.setControlType(RedstoneControl.PULSE);
        assertEquals(RedstoneControl.DISABLED, well.getControlType());
    }

    @Test
    void comparatorReadsZeroWhenEmptyThenOneToFifteenWithPressure() {
        well.emergencyStop();
        // the valve is kept shut, so a full tank stays full
        level.setBlock(HEAD.above(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        BlockPos comparator = HEAD.east();
        // Comparator placed east of the head, facing west toward it.
        level.setBlock(comparator, Blocks.COMPARATOR.defaultBlockState().setValue(ComparatorBlock.FACING, Direction.WEST), Block.UPDATE_ALL);

        long capacity = well.getSteam().getCapacity();
        // Half, full, one unit and empty: empty gives 0, any steam gives at least 1, full gives 15
        // and half gives 8.
        long[] steam = {capacity / 2, capacity, 1, 0};
        int[] expected = {8, 15, 1, 0};
        for (int i = 0; i < steam.length; i++) {
            // Zero is set as ChemicalStack.EMPTY rather than a steam stack of size 0.
            well.getSteam().setStack(steam[i] > 0 ? GeoMekanism.STEAM.get().getStack(steam[i]) : ChemicalStack.EMPTY);
            TestHost.tick(level, 2);
            // The well's own redstone level and the comparator's output must agree at every step.
            assertEquals(expected[i], well.getRedstoneLevel());
            assertEquals(expected[i], ((ComparatorBlockEntity) level.getBlockEntity(comparator)).getOutputSignal(), "steam " + steam[i]);
        }
    }
}
