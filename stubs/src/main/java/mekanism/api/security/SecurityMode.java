// Stand-in for Mekanism's mekanism.api.security.SecurityMode.
package mekanism.api.security;

import java.util.Locale;
import java.util.function.IntFunction;

public enum SecurityMode {
    PUBLIC, PRIVATE, TRUSTED;

    /** By ordinal; out of range ids give PUBLIC. */
    public static final IntFunction<SecurityMode> BY_ID = id -> id >= 0 && id < values().length ? values()[id] : PUBLIC;

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
