// Stand-in for Minecraft's net.minecraft.world.level.material.Fluids: the vanilla fluids, registered under
// their minecraft ids when this class loads.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import org.jetbrains.annotations.Nullable;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", null, false);
    /**
     * Tags are fixed here at registration; the game reads fluid tag membership from its tag data
     * files.
     */
    public static final Fluid WATER = register("water", FluidTags.WATER, true);
    public static final Fluid FLOWING_WATER = register("flowing_water", FluidTags.WATER, false);
    public static final Fluid LAVA = register("lava", FluidTags.LAVA, true);
    public static final Fluid FLOWING_LAVA = register("flowing_lava", FluidTags.LAVA, false);

    private Fluids() {
    }

    private static Fluid register(String id, @Nullable TagKey<Fluid> tag, boolean source) {
        return BuiltInRegistries.FLUID.register(ResourceLocation.withDefaultNamespace(id), new Fluid(tag, source));
    }
}
