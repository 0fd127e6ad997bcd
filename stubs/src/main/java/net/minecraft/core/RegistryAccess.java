// Stand-in for Minecraft's net.minecraft.core.RegistryAccess: the built-in registries plus the data-driven
// ones read from the classpath (damage types from data/<ns>/damage_type/<path>.json).
package net.minecraft.core;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ClasspathResources;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class RegistryAccess implements HolderLookup.Provider {
    private static RegistryAccess instance;

    private final Map<ResourceKey<?>, Registry<?>> dataRegistries = new HashMap<>();

    /** The one registry access of the stand-in (levels and tests share it). */
    public static synchronized RegistryAccess standIn() {
        if (instance == null) {
            instance = new RegistryAccess();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<E>> key) {
        if (key.equals(Registries.DAMAGE_TYPE)) {
            return (Registry<E>) dataRegistries.computeIfAbsent(key, k -> loadDamageTypes());
        }
        // Any key other than damage types gets an empty registry made on its first request through
        // BuiltInRegistries.registry, whereas the game's registryOrThrow throws for a registry it
        // does not have.
        return BuiltInRegistries.registry(key);
    }

    @Override
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<T>> key) {
        return registryOrThrow(key);
    }

    private static Registry<DamageType> loadDamageTypes() {
        Registry<DamageType> registry = new Registry<>(Registries.DAMAGE_TYPE);
        Pattern pattern = Pattern.compile("data/([^/]+)/damage_type/(.+)\\.json");
        for (String name : ClasspathResources.find("data", pattern.pattern())) {
            Matcher m = pattern.matcher(name);
            m.matches();
            URL url = ClasspathResources.all(name).get(0);
            JsonObject json = ClasspathResources.readJson(url).getAsJsonObject();
            registry.register(ResourceLocation.fromNamespaceAndPath(m.group(1), m.group(2)),
                  new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
        }
        return registry;
    }
}
