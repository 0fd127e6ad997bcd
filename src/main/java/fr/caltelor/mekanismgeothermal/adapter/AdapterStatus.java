/*
 * Lists the link states a logic adapter reports for its well, each carrying a lowercase name used
 * as its serialized form and as its translation-key suffix.
 */
package fr.caltelor.mekanismgeothermal.adapter;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

public enum AdapterStatus implements StringRepresentable {
    UNLINKED,
    /** The linked well block entity is loaded and accessible, so conditions are evaluated. */
    ONLINE,
    OFFLINE,
    MISSING,
    NO_ACCESS,
    TOO_FAR;

    private final String name;

    AdapterStatus() {
        // Example: NO_ACCESS yields no_access, so its key is
        // mekanismgeothermal.adapter_status.no_access.
        name = name().toLowerCase(Locale.ROOT);
    }

    public Component displayName() {
        return Component.translatable("mekanismgeothermal.adapter_status." + name);
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
