/*
 * Lists the wellhead tiers, here only BASIC, each serialized by its lower-cased constant name
 * through a codec built over all the constants.
 */
package fr.caltelor.mekanismgeothermal.tier;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum WellTier implements StringRepresentable {
    BASIC;

    public static final Codec<WellTier> CODEC = StringRepresentable.fromEnum(WellTier::values);

    private final String name = name().toLowerCase(Locale.ROOT);

    @Override
    public String getSerializedName() {
        return name;
    }
}
