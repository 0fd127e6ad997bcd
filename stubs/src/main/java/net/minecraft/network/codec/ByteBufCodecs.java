// Stand-in for Minecraft's net.minecraft.network.codec.ByteBufCodecs: stream codecs over netty buffers.
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

public final class ByteBufCodecs {
    private ByteBufCodecs() {
    }

    /** An int in 7-bit groups, low first; the high bit of each byte says another follows. */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buffer, value) -> {
        int v = value;
        while ((v & ~0x7F) != 0) {
            buffer.writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        buffer.writeByte(v);
    }, buffer -> {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            byte b = buffer.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    });

    /** A tag in the binary NBT form. */
    public static final StreamCodec<ByteBuf, Tag> TAG = StreamCodec.of((buffer, tag) -> {
        try {
            NbtIo.writeAnyTag(tag, new ByteBufOutputStream(buffer));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }, buffer -> {
        try {
            return NbtIo.readAnyTag(new ByteBufInputStream(buffer));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    });

    /** The value sent as the NBT its codec makes; a codec error throws. */
    public static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
        return TAG.map(tag -> codec.parse(NbtOps.INSTANCE, tag).getOrThrow(),
              value -> codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow());
    }
}
