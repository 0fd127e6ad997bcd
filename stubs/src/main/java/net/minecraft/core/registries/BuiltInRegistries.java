// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: one Registry per key, made on demand.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    private static final Map<ResourceLocation, Registry<?>> REGISTRIES = new LinkedHashMap<>();

    public static final Registry<SoundEvent> SOUND_EVENT = registry(Registries.SOUND_EVENT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = registry(Registries.PARTICLE_TYPE);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = registry(Registries.DATA_COMPONENT_TYPE);
    /** Unknown ids give Blocks.AIR; reading it first loads Blocks, whose constants register themselves. */
    public static final Registry<Block> BLOCK = add(new Registry<>(Registries.BLOCK, () -> Blocks.AIR));
    public static final Registry<Fluid> FLUID = registry(Registries.FLUID);
    /** Unknown ids give Items.AIR (loading Items, which registers the vanilla items). */
    public static final Registry<Item> ITEM = add(new Registry<>(Registries.ITEM, () -> Items.AIR));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = registry(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<MenuType<?>> MENU = registry(Registries.MENU);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = registry(Registries.CREATIVE_MODE_TAB);

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> add(Registry<T> registry) {
        REGISTRIES.put(registry.key().location(), registry);
        return registry;
    }

    /** The registry for a key, made empty the first time it is asked for. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) REGISTRIES.computeIfAbsent(key.location(), id -> new Registry<>(key));
    }
}
