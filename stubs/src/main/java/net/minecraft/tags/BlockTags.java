// Stand-in for Minecraft's net.minecraft.tags.BlockTags (plain: the tags the mod names).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = create(ResourceLocation.withDefaultNamespace("mineable/pickaxe"));
    public static final TagKey<Block> NEEDS_IRON_TOOL = create(ResourceLocation.withDefaultNamespace("needs_iron_tool"));
    public static final TagKey<Block> NEEDS_DIAMOND_TOOL = create(ResourceLocation.withDefaultNamespace("needs_diamond_tool"));

    private BlockTags() {
    }

    public static TagKey<Block> create(ResourceLocation id) {
        return TagKey.create(Registries.BLOCK, id);
    }
}
