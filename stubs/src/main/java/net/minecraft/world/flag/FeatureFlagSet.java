// Stand-in for Minecraft's net.minecraft.world.flag.FeatureFlagSet: a set of feature flag names.
package net.minecraft.world.flag;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public record FeatureFlagSet(Set<ResourceLocation> flags) {
    public boolean contains(ResourceLocation flag) {
        return flags.contains(flag);
    }
}
