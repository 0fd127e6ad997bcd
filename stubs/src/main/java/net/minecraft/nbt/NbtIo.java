// Stand-in for Minecraft's net.minecraft.nbt.NbtIo: a tag in the binary NBT form (type id, then payload).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    private NbtIo() {
    }

    public static void writeAnyTag(Tag tag, DataOutput output) throws IOException {
        output.writeByte(tag.getId());
        tag.write(output);
    }

    public static Tag readAnyTag(DataInput input) throws IOException {
        return read(input, input.readByte());
    }

    private static Tag read(DataInput input, byte type) throws IOException {
        switch (type) {
            case Tag.TAG_BYTE: return ByteTag.valueOf(input.readByte());
            case Tag.TAG_INT: return IntTag.valueOf(input.readInt());
            case Tag.TAG_LONG: return LongTag.valueOf(input.readLong());
            case Tag.TAG_FLOAT: return FloatTag.valueOf(input.readFloat());
            case Tag.TAG_DOUBLE: return DoubleTag.valueOf(input.readDouble());
            case Tag.TAG_STRING: return StringTag.valueOf(input.readUTF());
            case Tag.TAG_INT_ARRAY: {
                int[] values = new int[input.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = input.readInt();
                }
                return new IntArrayTag(values);
            }
            case Tag.TAG_LIST: {
                byte elementType = input.readByte();
                int size = input.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    list.add(read(input, elementType));
                }
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                for (byte t = input.readByte(); t != Tag.TAG_END; t = input.readByte()) {
                    String key = input.readUTF();
                    compound.put(key, read(input, t));
                }
                return compound;
            }
            // Short, byte array, long array and end ids land here. Minecraft's reader handles all
            // of them, and there a lone end id gives the end tag.
            default: throw new IOException("Unsupported NBT tag type " + type);
        }
    }
}
