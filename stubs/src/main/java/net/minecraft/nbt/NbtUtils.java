// Stand-in for Minecraft's net.minecraft.nbt.NbtUtils: block positions as three-int arrays.
package net.minecraft.nbt;

import java.util.Optional;
import net.minecraft.core.BlockPos;

public final class NbtUtils {
    private NbtUtils() {
    }

    public static Tag writeBlockPos(BlockPos pos) {
        return new IntArrayTag(new int[]{pos.getX(), pos.getY(), pos.getZ()});
    }

    public static Optional<BlockPos> readBlockPos(CompoundTag tag, String key) {
        if (tag.get(key) instanceof IntArrayTag array && array.size() == 3) {
            int[] v = array.getAsIntArray();
            return Optional.of(new BlockPos(v[0], v[1], v[2]));
        }
        return Optional.empty();
    }
}
