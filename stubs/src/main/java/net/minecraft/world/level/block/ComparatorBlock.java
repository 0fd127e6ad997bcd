// Stand-in for Minecraft's net.minecraft.world.level.block.ComparatorBlock: reads the analog output of the
// block at pos.relative(FACING) once per tick (through its block entity's ticker) and emits it forward.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ComparatorBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class ComparatorBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public ComparatorBlock(Properties properties) {
        super(properties);
    }

    /**
     * Unlike the game's comparator, this has no MODE or POWERED state and ignores side inputs; the
     * game updates it through scheduled ticks, not a ticker.
     */
    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ComparatorBlockEntity(pos, state);
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return direction == state.getValue(FACING) && level.getBlockEntity(pos) instanceof ComparatorBlockEntity comparator
              ? comparator.getOutputSignal() : 0;
    }
}
