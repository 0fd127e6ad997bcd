// Stand-in for the game's tag loading: reads data/<ns>/tags/<registry>/<path>.json from every classpath
// root ("replace": true drops what earlier roots gave), resolving nested "#tag" entries.
package net.minecraft.tags;

import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.resources.ClasspathResources;
import net.minecraft.resources.ResourceLocation;

public final class TagLoader {
    private static final Map<TagKey<?>, Set<ResourceLocation>> CACHE = new HashMap<>();

    private TagLoader() {
    }

    /** Whether the entry with this id (e.g. a block's registry id) is in the tag. */
    public static boolean contains(TagKey<?> tag, ResourceLocation id) {
        return values(tag).contains(id);
    }

    /** Every entry id in the tag, nested tags expanded. */
    public static synchronized Set<ResourceLocation> values(TagKey<?> tag) {
        Set<ResourceLocation> cached = CACHE.get(tag);
        if (cached == null) {
            cached = load(tag, new HashSet<>());
            CACHE.put(tag, cached);
        }
        return cached;
    }

    /** Forgets what was read (after data files changed). */
    public static synchronized void clear() {
        CACHE.clear();
    }

    private static Set<ResourceLocation> load(TagKey<?> tag, Set<ResourceLocation> visiting) {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        if (!visiting.add(tag.location())) {
            return out;
        }
        String name = "data/" + tag.location().getNamespace() + "/tags/" + tag.registry().location().getPath()
              + "/" + tag.location().getPath() + ".json";
        for (URL url : ClasspathResources.all(name)) {
            JsonObject json = ClasspathResources.readJson(url).getAsJsonObject();
            if (json.has("replace") && json.get("replace").getAsBoolean()) {
                out.clear();
            }
            for (JsonElement entry : json.getAsJsonArray("values")) {
                String id = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
                if (id.startsWith("#")) {
                    out.addAll(load(new TagKey<>(tag.registry(), ResourceLocation.parse(id.substring(1))), visiting));
                } else {
                    out.add(ResourceLocation.parse(id));
                }
            }
        }
        visiting.remove(tag.location());
        return out;
    }
}
