// Stand-in for Mekanism's mekanism.common.util.MekanismUtils (resource ids, energy/temperature text, player names).
package mekanism.common.util;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Builds mekanism resource ids and scales energy by 1000 per prefix, so 1234567 gives "1.23 MJ"
 * and anything under 1000 stays a bare integer. It also prints temperatures with one decimal and
 * caches usernames by UUID.
 */
public final class MekanismUtils {

    private static final Map<UUID, String> USERNAMES = new ConcurrentHashMap<>();
    private static final String[] PREFIXES = {"", "k", "M", "G", "T", "P", "E"};

    private MekanismUtils() {
    }

    public enum ResourceType {
        GUI("gui/"), GUI_BUTTON("gui/button/");

        private final String prefix;

        ResourceType(String prefix) {
            this.prefix = prefix;
        }
    }

    public static ResourceLocation getResource(ResourceType type, String name) {
        return ResourceLocation.fromNamespaceAndPath("mekanism", type.prefix + name);
    }

    /** E.g. 2500 -> "2.50 kJ". */
    public static Component getEnergyDisplayShort(long joules) {
        double value = joules;
        int prefix = 0;
        while (Math.abs(value) >= 1000 && prefix < PREFIXES.length - 1) {
            value /= 1000;
            prefix++;
        }
        return Component.literal(prefix == 0 ? joules + " J" : String.format(Locale.ROOT, "%.2f %sJ", value, PREFIXES[prefix]));
    }

    /** The value is in {@code unit}. */
    public static Component getTemperatureDisplay(double temperature, UnitDisplayUtils.TemperatureUnit unit, boolean shift) {
        return Component.literal(String.format(Locale.ROOT, "%.1f %s", temperature, unit.symbol));
    }

    /** Players seen placing Mekanism blocks; other ids are shown as they are. */
    public static String getLastKnownUsername(UUID uuid) {
        return USERNAMES.getOrDefault(uuid, uuid.toString());
    }

    public static void rememberUsername(UUID uuid, String name) {
        USERNAMES.put(uuid, name);
    }
}
