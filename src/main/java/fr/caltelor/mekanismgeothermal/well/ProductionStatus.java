/*
 * Enumerates the reasons the wellhead is or isn't producing, each with a lower-case name used as
 * its serialized form and translation-key suffix.
 */
package fr.caltelor.mekanismgeothermal.well;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

/**
 * Why the wellhead is or isn't producing this tick.
 */
public enum ProductionStatus implements StringRepresentable {
    PRODUCING,
    DIMENSION_DISABLED,
    NO_COLUMN,
    COLUMN_DAMAGED,
    TOO_COLD,
    NO_WATER,
    NO_ENERGY,
    STEAM_FULL,
    AUTO_SHUTDOWN,
    EMERGENCY_STOP,
    REDSTONE;

    private final String name = name().toLowerCase(Locale.ROOT);

    /**
     * For example NO_WATER uses mekanismgeothermal.production.no_water.
     */
    public Component displayName() {
        return Component.translatable("mekanismgeothermal.production." + name);
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /**
     * Unknown names decode to COLUMN_DAMAGED.
     */
    public static ProductionStatus byName(String name) {
        for (ProductionStatus status : values()) {
            if (status.name.equals(name)) {
                return status;
            }
        }
        return COLUMN_DAMAGED;
    }

    /**
     * Ids are ordinals, so the constant order fixes their meaning; ids outside 0 to 10 give
     * COLUMN_DAMAGED.
     */
    public static ProductionStatus byId(int id) {
        return id >= 0 && id < values().length ? values()[id] : COLUMN_DAMAGED;
    }
}
