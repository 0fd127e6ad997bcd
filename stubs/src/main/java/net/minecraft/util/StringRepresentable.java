// Stand-in for Minecraft's net.minecraft.util.StringRepresentable (plain: only what the mod calls).
package net.minecraft.util;

import java.util.Arrays;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;

/** Something (usually an enum constant) with a stable lower-case name for saving. */
public interface StringRepresentable {
    String getSerializedName();

    /** Saves an enum constant as its serialized name; an unknown name fails to parse. */
    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        E[] constants = values.get();
        return Codec.STRING.xmap(name -> Arrays.stream(constants)
              .filter(e -> e.getSerializedName().equals(name))
              .findFirst()
              .orElseThrow(() -> new IllegalArgumentException("Unknown name: " + name)), StringRepresentable::getSerializedName);
    }
}
