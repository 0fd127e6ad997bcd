// Stand-in for Minecraft's net.minecraft.data.worldgen.BootstrapContext (plain: collects registry entries).
package net.minecraft.data.worldgen;

import net.minecraft.resources.ResourceKey;

@FunctionalInterface
public interface BootstrapContext<T> {
    void register(ResourceKey<T> key, T value);
}
