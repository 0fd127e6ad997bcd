/*
 * Maps each dimension to one of four heat profiles whose settings come from the server config. The
 * mapping list holds strings of the form namespace:dimension=profile; the first lookup parses it
 * into an immutable map, which stays in a volatile cache until invalidateCache clears it, so the
 * next lookup reparses the current config. The config validator uses the same single-entry parser,
 * so the entries it accepts are exactly the ones parseMappings keeps.
 */
package fr.caltelor.mekanismgeothermal.heat;

import fr.caltelor.mekanismgeothermal.MekanismGeothermal;
import fr.caltelor.mekanismgeothermal.config.GeoConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public enum HeatProfile implements StringRepresentable {
    OVERWORLD,
    NETHER,
    END,
    OTHER;

    /** Mappings « namespace:dimension=profil » parsés une fois, recalculés après invalidation. */
    private static volatile Map<ResourceKey<Level>, HeatProfile> mappingCache;

    /**
     * Lowercase enum name, used both as the serialized name and as the text matched when parsing
     * mappings; Locale.ROOT keeps the lowercasing independent of the system locale.
     */
    private final String name = name().toLowerCase(Locale.ROOT);

    @Override
    public String getSerializedName() {
        return name;
    }

    public GeoConfig.HeatProfileConfig config() {
        return GeoConfig.SERVER.heatProfile(this);
    }

    public static HeatProfile of(ResourceKey<Level> dimension) {
        // Reads the volatile field once into a local so that a concurrent invalidateCache cannot
        // null it between the check and the lookup; concurrent first calls may each parse and
        // store their own map.
        Map<ResourceKey<Level>, HeatProfile> map = mappingCache;
        if (map == null) {
            map = parseMappings();
            mappingCache = map;
        }
        // A dimension absent from the config list falls back to OTHER.
        return map.getOrDefault(dimension, OTHER);
    }

    /** À appeler quand la config change pour que les mappings soient reparsés. */
    public static void invalidateCache() {
        mappingCache = null;
    }

    /** Liste des profils valides, séparés par des virgules. */
    public static String namesList() {
        return Arrays.stream(values()).map(HeatProfile::getSerializedName).collect(Collectors.joining(", "));
    }

    /** Validator des entrées de mapping de la config. */
    public static boolean isValidMapping(Object entry) {
        return entry instanceof String s && parseMapping(s) != null;
    }

    private static Map<ResourceKey<Level>, HeatProfile> parseMappings() {
        Map<ResourceKey<Level>, HeatProfile> map = new HashMap<>();
        for (String entry : GeoConfig.SERVER.dimensionProfiles.get()) {
            Map.Entry<ResourceKey<Level>, HeatProfile> parsed = parseMapping(entry);
            if (parsed == null) {
                MekanismGeothermal.LOGGER.error("Ignoring invalid dimension profile mapping: {}", entry);
                continue;
            }
            // If two entries name the same dimension, the later one in the list wins.
            map.put(parsed.getKey(), parsed.getValue());
        }
        return Map.copyOf(map);
    }

    private static @Nullable Map.Entry<ResourceKey<Level>, HeatProfile> parseMapping(String entry) {
        // Splits at the first '='. For example, " minecraft:the_nether = Nether " gives the key
        // minecraft:the_nether and the profile NETHER, because both halves are trimmed and the
        // profile name is lowercased.
        int separator = entry.indexOf('=');
        if (separator < 0) {
            return null;
        }
        ResourceLocation dimension = ResourceLocation.tryParse(entry.substring(0, separator).trim());
        String profileName = entry.substring(separator + 1).trim().toLowerCase(Locale.ROOT);
        for (HeatProfile profile : values()) {
            // A dimension that cannot be parsed fails this test for every profile, so it also ends
            // in null below.
            if (dimension != null && profile.name.equals(profileName)) {
                return Map.entry(ResourceKey.create(Registries.DIMENSION, dimension), profile);
            }
        }
        return null;
    }
}
