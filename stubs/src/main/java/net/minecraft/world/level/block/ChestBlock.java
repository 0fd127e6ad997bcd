// Stand-in for Minecraft's net.minecraft.world.level.block.ChestBlock: a single chest with a 27-slot
// ChestBlockEntity; its contents drop when the block is removed.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlock extends Block implements EntityBlock {
    public ChestBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
            // The game drops through Containers.dropContents, which scatters stacks in random-size
            // pieces, and then updates comparators; this pops each stack whole.
            for (int slot = 0; slot < chest.getContainerSize(); slot++) {
                ItemStack stack = chest.removeItemNoUpdate(slot);
                popResource(level, pos, stack);
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
