// Stand-in for Minecraft's net.minecraft.nbt.LongTag: a long NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class LongTag extends NumericTag {
    private LongTag(long value) {
        super(value);
    }

    public static LongTag valueOf(long value) {
        // New tag on each call; Minecraft caches small values.
        return new LongTag(value);
    }

    @Override
    public byte getId() {
        return TAG_LONG;
    }

    @Override
    protected String suffix() {
        return "L";
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeLong(getAsLong());
    }
}
