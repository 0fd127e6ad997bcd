/*
 * Enumerates why the drill is or isn't advancing, each state flagged as a blocking problem or not,
 * with a lower-case name that is both its serialized form and its translation-key suffix.
 */
package fr.caltelor.mekanismgeothermal.well;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

/**
 * Why the drill is or isn't advancing.
 */
public enum DrillStatus implements StringRepresentable {
    TARGET_REACHED(false),
    READY(false),
    DRILLING(false),
    REPAIRING(false),

    NO_ENERGY(true),
    NO_CASINGS(true),
    INVENTORY_FULL(true),
    LAVA_REACHED(true),
    UNBREAKABLE(true),
    BLACKLISTED(true),
    PROTECTED(true),
    /**
     * These two stops are not flagged as blocked, unlike the seven states before them.
     */
    EMERGENCY_STOP(false),
    REDSTONE(false);

    /**
     * Locale.ROOT keeps the lower-cased name, and so the saved value and translation key,
     * independent of the system language.
     */
    private final String name = name().toLowerCase(Locale.ROOT);
    private final boolean blocked;

    DrillStatus(boolean blocked) {
        this.blocked = blocked;
    }

    //Whether the status means the drill is stuck on a problem
    public boolean isBlocked() {
        return blocked;
    }

    public Component displayName() {
        return Component.translatable("mekanismgeothermal.drill_status." + name);
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /**
     * Unknown or misspelled names fall back to TARGET_REACHED rather than failing.
     */
    public static DrillStatus byName(String name) {
        for (DrillStatus status : values()) {
            if (status.name.equals(name)) {
                return status;
            }
        }
        return TARGET_REACHED;
    }

    public static DrillStatus byId(int id) {
        // Ids are ordinals, so reordering the constants changes what a stored id decodes to;
        // out-of-range ids give TARGET_REACHED.
        return id >= 0 && id < values().length ? values()[id] : TARGET_REACHED;
    }
}
