// Stand-in for Minecraft's net.minecraft.commands.arguments.coordinates.BlockPosArgument: three
// coordinates, each absolute ("12") or relative to the source position ("~", "~-3").
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {
    /** The parsed coordinates; a relative one holds an offset. */
    public record Coordinates(int x, int y, int z, boolean relativeX, boolean relativeY, boolean relativeZ) {
        public BlockPos resolve(BlockPos origin) {
            return new BlockPos(x + (relativeX ? origin.getX() : 0), y + (relativeY ? origin.getY() : 0),
                  z + (relativeZ ? origin.getZ() : 0));
        }
    }

    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    public static BlockPos getBlockPos(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).resolve(context.getSource().getBlockPos());
    }

    /** The position, refused when outside the level's build height or world border, or not loaded. */
    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        BlockPos pos = getBlockPos(context, name);
        ServerLevel level = context.getSource().getLevel();
        if (pos.getY() < level.getMinBuildHeight() || pos.getY() >= level.getMaxBuildHeight()
              || Math.abs(pos.getX()) >= 30_000_000 || Math.abs(pos.getZ()) >= 30_000_000) {
            throw new CommandSyntaxException("That position is out of this world!");
        }
        if (!level.isLoaded(pos)) {
            throw new CommandSyntaxException("That position is not loaded");
        }
        return pos;
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        boolean[] relative = new boolean[3];
        int[] values = new int[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead(2) || reader.peek() != ' ') {
                    reader.setCursor(start);
                    throw reader.error("Incomplete (expected 3 coordinates)");
                }
                reader.skip();
            }
            // Minecraft also accepts ^ local coordinates and fractional ~ offsets; this stub reads
            // only whole numbers, so "^1" or "~0.5" fails in readInt.
            if (reader.canRead() && reader.peek() == '~') {
                reader.skip();
                relative[i] = true;
                if (!reader.canRead() || reader.peek() == ' ') {
                    continue;
                }
            }
            values[i] = reader.readInt();
        }
        return new Coordinates(values[0], values[1], values[2], relative[0], relative[1], relative[2]);
    }
}
