// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: the server side of a Level, with its
// SavedData storage; flat(..) makes bedrock at the bottom and stone up to y=63.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage = new DimensionDataStorage(registryAccess());
    private boolean flat;

    /** An empty (all air) level. */
    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension, false);
    }

    public static ServerLevel flat(ResourceKey<Level> dimension) {
        ServerLevel level = new ServerLevel(dimension);
        level.flat = true;
        return level;
    }

    @Override
    protected BlockState generatedState(BlockPos pos) {
        if (!flat || pos.getY() > 63) {
            return Blocks.AIR.defaultBlockState();
        }
        return pos.getY() == getMinBuildHeight() ? Blocks.BEDROCK.defaultBlockState() : Blocks.STONE.defaultBlockState();
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    /** No client watches: nothing is sent (the mod ignores the count of players reached). */
    public <T extends ParticleOptions> void sendParticles(T particle, double x, double y, double z, int count,
          double dx, double dy, double dz, double speed) {
    }

    /** No spawn protection or world border here: every player may interact everywhere. */
    public boolean mayInteract(Player player, BlockPos pos) {
        return true;
    }
}
