/*
 * Enumerates the valve's states, each with a lower-case name used as its serialized form and
 * translation-key suffix.
 */
package fr.caltelor.mekanismgeothermal.well;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

/**
 * State of the wellhead's valve.
 */
public enum ValveState implements StringRepresentable {
    DISABLED,
    CLOSED,
    VENTING,
    OBSTRUCTED,
    UNPOWERED;

    private final String name = name().toLowerCase(Locale.ROOT);

    //Only a closed or already venting valve can vent
    public boolean canVent() {
        return this == CLOSED || this == VENTING;
    }

    public Component displayName() {
        return Component.translatable("mekanismgeothermal.valve." + name);
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public static ValveState byId(int id) {
        // Ids are ordinals; any id outside 0 to 4 decodes to CLOSED, not to DISABLED at index 0.
        return id >= 0 && id < values().length ? values()[id] : CLOSED;
    }
}
