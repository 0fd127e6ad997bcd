// Stand-in for Minecraft's net.minecraft.nbt.ByteTag: a byte NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ByteTag extends NumericTag {
    private ByteTag(byte value) {
        super(value);
    }

    public static ByteTag valueOf(byte value) {
        // New tag on each call; Minecraft returns cached tags.
        return new ByteTag(value);
    }

    @Override
    public byte getId() {
        return TAG_BYTE;
    }

    @Override
    protected String suffix() {
        return "b";
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeByte(getAsByte());
    }
}
