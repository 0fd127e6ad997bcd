// Stand-in for Minecraft's net.minecraft.world.level.block.entity.ComparatorBlockEntity: holds the output of
// a comparator; its server ticker reads the block behind it (one tick late, like the game's delay).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ComparatorBlock;
import net.minecraft.world.level.block.state.BlockState;

public class ComparatorBlockEntity extends BlockEntity {
    private int output;

    public ComparatorBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.COMPARATOR, pos, state);
    }

    public int getOutputSignal() {
        return output;
    }

    static void serverTick(Level level, BlockPos pos, BlockState state, ComparatorBlockEntity comparator) {
        Direction facing = state.getValue(ComparatorBlock.FACING);
        BlockPos inputPos = pos.relative(facing);
        BlockState input = level.getBlockState(inputPos);
        int signal = input.hasAnalogOutputSignal() ? input.getAnalogOutputSignal(level, inputPos) : level.getSignal(inputPos, facing);
        if (signal != comparator.output) {
            comparator.output = signal;
            level.updateNeighborsAt(pos, state.getBlock());
        }
    }
}
