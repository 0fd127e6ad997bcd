// Stand-in for Minecraft's net.minecraft.nbt.NumericTag: base of the number tags.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    private final Number value;

    protected NumericTag(Number value) {
        this.value = value;
    }

    public Number getAsNumber() {
        return value;
    }

    public long getAsLong() {
        return value.longValue();
    }

    public int getAsInt() {
        return value.intValue();
    }

    public byte getAsByte() {
        return value.byteValue();
    }

    public double getAsDouble() {
        return value.doubleValue();
    }

    public float getAsFloat() {
        return value.floatValue();
    }

    @Override
    public Tag copy() {
        return this;
    }

    protected abstract String suffix();

    @Override
    public boolean equals(Object o) {
        // Uses Number.equals, so NaN equals NaN and 0.0 differs from -0.0. Minecraft's DoubleTag
        // and FloatTag compare with ==.
        return o != null && o.getClass() == getClass() && value.equals(((NumericTag) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value + suffix();
    }
}
