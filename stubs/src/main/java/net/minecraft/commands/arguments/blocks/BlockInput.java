// Stand-in for Minecraft's net.minecraft.commands.arguments.blocks.BlockInput: a parsed block state
// that a command places.
package net.minecraft.commands.arguments.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockInput {
    private final BlockState state;

    public BlockInput(BlockState state) {
        this.state = state;
    }

    public BlockState getState() {
        return state;
    }

    /** Sets the state at {@code pos}; false when the level did not change it. */
    public boolean place(ServerLevel level, BlockPos pos, int flags) {
        return level.setBlock(pos, state, flags);
    }
}
