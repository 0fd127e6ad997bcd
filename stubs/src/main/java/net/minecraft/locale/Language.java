// Stand-in for Minecraft's net.minecraft.locale.Language: en_us only, read once from every
// assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import net.minecraft.resources.ClasspathResources;

public final class Language {
    private static Language instance;

    private final Map<String, String> entries = new HashMap<>();

    private Language() {
        for (String name : ClasspathResources.find("assets", "assets/[^/]+/lang/en_us\\.json")) {
            for (URL url : ClasspathResources.all(name)) {
                for (Map.Entry<String, JsonElement> e : ClasspathResources.readJson(url).getAsJsonObject().entrySet()) {
                    entries.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
        }
        return instance;
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    /** The translation, or the key itself when there is none. */
    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }
}
