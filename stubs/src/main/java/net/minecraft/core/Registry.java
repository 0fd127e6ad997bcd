// Stand-in for Minecraft's net.minecraft.core.Registry (plain: an insertion-ordered id -> value map).
package net.minecraft.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, Holder.Reference<T>> holders = new HashMap<>();
    private final @Nullable Supplier<T> defaultValue;
    private boolean bootstrapped;

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /**
     * A defaulted registry: {@link #get} gives {@code defaultValue} for an unknown id. Reading the default
     * first also loads the class holding the vanilla constants, which register themselves.
     */
    public Registry(ResourceKey<? extends Registry<T>> key, @Nullable Supplier<T> defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    private void bootstrap() {
        if (!bootstrapped && defaultValue != null) {
            bootstrapped = true;
            defaultValue.get();
        }
    }

    public <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        }
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    private final Map<ResourceLocation, ResourceLocation> aliases = new HashMap<>();

    /** An old id that resolves to a registered one in {@link #get} (added by D for Mekanism's addAlias). */
    public void addAlias(ResourceLocation from, ResourceLocation to) {
        aliases.put(from, to);
    }

    public @Nullable T get(ResourceLocation id) {
        bootstrap();
        T value = byId.get(aliases.getOrDefault(id, id));
        return value != null || defaultValue == null ? value : defaultValue.get();
    }

    public @Nullable ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    public boolean containsKey(ResourceLocation id) {
        bootstrap();
        return byId.containsKey(id);
    }

    public Set<ResourceLocation> keySet() {
        bootstrap();
        return Collections.unmodifiableSet(byId.keySet());
    }

    public Set<Map.Entry<ResourceLocation, T>> entrySet() {
        bootstrap();
        return Collections.unmodifiableSet(byId.entrySet());
    }

    /** The holder of a registered entry; throws when the key is not registered. */
    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> entry) {
        bootstrap();
        T value = byId.get(entry.location());
        if (value == null) {
            throw new IllegalStateException("Missing key in " + key.location() + ": " + entry.location());
        }
        return holders.computeIfAbsent(entry.location(), id -> new Holder.Reference<>(entry, value));
    }

    @Override
    public Iterator<T> iterator() {
        bootstrap();
        return Collections.unmodifiableCollection(byId.values()).iterator();
    }
}
