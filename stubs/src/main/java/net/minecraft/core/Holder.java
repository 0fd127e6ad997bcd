// Stand-in for Minecraft's net.minecraft.core.Holder (plain: only what the mod and host call).
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/** A reference to a value, possibly with the registry key it was registered under. */
public interface Holder<T> {
    T value();

    /** The key when this holder came from a registry; empty for a direct holder. */
    default Optional<ResourceKey<T>> unwrapKey() {
        return Optional.empty();
    }

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(key::equals).orElse(false);
    }

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }

    /** A registry entry with its key. */
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }
    }
}
