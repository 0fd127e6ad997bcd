// Stand-in for Minecraft's net.minecraft.resources.ResourceLocation (plain: only what the mod and host call).
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import org.jetbrains.annotations.Nullable;

/** A namespaced id "namespace:path". */
public final class ResourceLocation implements Comparable<ResourceLocation> {
    /**
     * An invalid string throws from decoding here; the game's codec returns an error result
     * instead.
     */
    public static final Codec<ResourceLocation> CODEC = Codec.STRING.xmap(ResourceLocation::parse, ResourceLocation::toString);

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        ResourceLocation id = tryBuild(namespace, path);
        if (id == null) {
            throw new IllegalArgumentException("Invalid resource location: " + namespace + ":" + path);
        }
        return id;
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return fromNamespaceAndPath("minecraft", path);
    }

    /** "ns:path", or "path" in the minecraft namespace; throws on invalid characters. */
    public static ResourceLocation parse(String id) {
        ResourceLocation parsed = tryParse(id);
        if (parsed == null) {
            // The game throws ResourceLocationException, which is not an IllegalArgumentException.
            throw new IllegalArgumentException("Invalid resource location: " + id);
        }
        return parsed;
    }

    public static @Nullable ResourceLocation tryParse(String id) {
        int colon = id.indexOf(':');
        // A leading colon gives an empty namespace and so null here; the game reads ":x" as
        // minecraft:x.
        return colon < 0 ? tryBuild("minecraft", id) : tryBuild(id.substring(0, colon), id.substring(colon + 1));
    }

    public static @Nullable ResourceLocation tryBuild(String namespace, String path) {
        if (namespace.isEmpty() || !valid(namespace, "_-.") || !valid(path, "_-./")) {
            return null;
        }
        return new ResourceLocation(namespace, path);
    }

    private static boolean valid(String s, String extra) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || extra.indexOf(c) >= 0)) {
                return false;
            }
        }
        return true;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
