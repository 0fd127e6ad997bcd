// Stand-in for Minecraft's net.minecraft.world.flag.FeatureFlags (plain: only what the mod calls).
package net.minecraft.world.flag;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class FeatureFlags {
    public static final FeatureFlagRegistry REGISTRY = new FeatureFlagRegistry(Set.of(ResourceLocation.withDefaultNamespace("vanilla")));

    private FeatureFlags() {
    }
}
