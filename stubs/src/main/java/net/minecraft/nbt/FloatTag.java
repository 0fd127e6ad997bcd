// Stand-in for Minecraft's net.minecraft.nbt.FloatTag: a float NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class FloatTag extends NumericTag {
    private FloatTag(float value) {
        super(value);
    }

    /**
     * Zero gives a new tag here, unlike the game's shared ZERO tag.
     */
    public static FloatTag valueOf(float value) {
        return new FloatTag(value);
    }

    @Override
    public byte getId() {
        return TAG_FLOAT;
    }

    @Override
    protected String suffix() {
        return "f";
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeFloat(getAsFloat());
    }
}
