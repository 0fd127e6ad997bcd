// Stand-in for Minecraft's net.minecraft.core.GlobalPos (plain: only what the mod and host call).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import io.netty.buffer.ByteBuf;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/** A block position in a given dimension. */
public record GlobalPos(ResourceKey<Level> dimension, BlockPos pos) {
    private static final Codec<ResourceKey<Level>> DIMENSION_CODEC =
          ResourceLocation.CODEC.xmap(id -> ResourceKey.create(Registries.DIMENSION, id), ResourceKey::location);
    public static final Codec<GlobalPos> CODEC = RecordCodecBuilder.create(i -> i.group(
          DIMENSION_CODEC.fieldOf("dimension").forGetter(GlobalPos::dimension),
          BlockPos.CODEC.fieldOf("pos").forGetter(GlobalPos::pos)
    ).apply(i, GlobalPos::of));
    /**
     * Minecraft writes the dimension key and the position as binary fields; this stub routes the
     * whole value through the map codec, so its bytes differ from the game's.
     */
    public static final StreamCodec<ByteBuf, GlobalPos> STREAM_CODEC = ByteBufCodecs.fromCodec(CODEC);

    public static GlobalPos of(ResourceKey<Level> dimension, BlockPos pos) {
        return new GlobalPos(dimension, pos.immutable());
    }
}
