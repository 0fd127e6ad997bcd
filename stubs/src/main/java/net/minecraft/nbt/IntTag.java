// Stand-in for Minecraft's net.minecraft.nbt.IntTag: a int NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class IntTag extends NumericTag {
    private IntTag(int value) {
        super(value);
    }

    public static IntTag valueOf(int value) {
        // New tag on each call; Minecraft caches small values.
        return new IntTag(value);
    }

    @Override
    public byte getId() {
        return TAG_INT;
    }

    @Override
    protected String suffix() {
        return "";
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(getAsInt());
    }
}
