// Stand-in for Minecraft's net.minecraft.core.HolderLookup (plain: only what the mod and host call).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> {
    /** Gives access to registries while saving and loading (see RegistryAccess). */
    interface Provider {
        <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<T>> key);
    }
}
