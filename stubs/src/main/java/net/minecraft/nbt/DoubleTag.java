// Stand-in for Minecraft's net.minecraft.nbt.DoubleTag: a double NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class DoubleTag extends NumericTag {
    private DoubleTag(double value) {
        super(value);
    }

    /**
     * Zero gives a new tag here, unlike the game's shared ZERO tag.
     */
    public static DoubleTag valueOf(double value) {
        return new DoubleTag(value);
    }

    @Override
    public byte getId() {
        return TAG_DOUBLE;
    }

    @Override
    protected String suffix() {
        return "d";
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeDouble(getAsDouble());
    }
}
