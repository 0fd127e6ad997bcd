// Stand-in for Minecraft's net.minecraft.world.flag.FeatureFlagRegistry: the known feature flags.
package net.minecraft.world.flag;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class FeatureFlagRegistry {
    private final FeatureFlagSet all;

    /**
     * Minecraft's is built with FeatureFlagRegistry.Builder instead.
     */
    FeatureFlagRegistry(Set<ResourceLocation> flags) {
        this.all = new FeatureFlagSet(Set.copyOf(flags));
    }

    public FeatureFlagSet allFlags() {
        return all;
    }
}
