// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid (plain: a fluid type with the vanilla
// fluid tag it belongs to; other tags come from the data files).
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import org.jetbrains.annotations.Nullable;

public class Fluid {
    private final @Nullable TagKey<Fluid> vanillaTag;
    private final boolean source;
    private final FluidState defaultState;

    public Fluid(@Nullable TagKey<Fluid> vanillaTag, boolean source) {
        this.vanillaTag = vanillaTag;
        this.source = source;
        this.defaultState = new FluidState(this);
    }

    public FluidState defaultFluidState() {
        return defaultState;
    }

    public boolean isSource() {
        return source;
    }

    public boolean is(TagKey<Fluid> tag) {
        ResourceLocation id = BuiltInRegistries.FLUID.getKey(this);
        return tag.equals(vanillaTag) || id != null && TagLoader.contains(tag, id);
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.FLUID.getKey(this));
    }
}
