// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredHolder (a registry entry known by id
// before it exists; bound when registered, or looked up in BuiltInRegistries on first use).
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    protected final ResourceKey<R> key;
    private volatile T value;

    protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        this.registryKey = registryKey;
        this.key = ResourceKey.create(registryKey, id);
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(registryKey, id);
    }

    /** The value; throws when nothing is registered under this id yet. */
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        T bound = value;
        if (bound == null) {
            Registry<R> registry = BuiltInRegistries.registry(registryKey);
            if (!registry.containsKey(key.location())) {
                throw new NullPointerException("Trying to access unbound value: " + key);
            }
            bound = (T) registry.get(key.location());
            value = bound;
        }
        return bound;
    }

    @Override
    public R value() {
        return get();
    }

    public ResourceLocation getId() {
        return key.location();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    void bind(T value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only to another DeferredHolder with the same key, whereas NeoForge's
        // DeferredHolder also counts any reference holder with that key as equal.
        return o instanceof DeferredHolder<?, ?> other && key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
