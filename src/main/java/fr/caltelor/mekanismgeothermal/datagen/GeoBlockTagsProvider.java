/*
 * Assigns block tags that set mining rules and a drill exclusion list. Every registered block is
 * mineable with a pickaxe. Wellheads and the adapter need at least iron tools and the casing needs
 * diamond. Several vanilla blocks, the adapter and all wellheads go into DRILL_BLACKLIST.
 */
package fr.caltelor.mekanismgeothermal.datagen;

import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.registry.GeoTags;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.data.BlockTagsProvider;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class GeoBlockTagsProvider extends BlockTagsProvider {

    public GeoBlockTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookup, ExistingFileHelper existingFiles) {
        super(output, lookup, "mekanismgeothermal", existingFiles);
    }

    @Override
    protected void addTags(HolderLookup.Provider provider) {
        // tag returns the same builder for a key each time, so these repeated calls add up into
        // one tag file.
        GeoBlocks.BLOCKS.getPrimaryEntries().forEach(block -> tag(BlockTags.MINEABLE_WITH_PICKAXE).add(block.get()));
        GeoBlocks.WELLHEADS.values().forEach(block -> tag(BlockTags.NEEDS_IRON_TOOL).add(block.get()));
        tag(BlockTags.NEEDS_IRON_TOOL).add(GeoBlocks.GEOTHERMAL_LOGIC_ADAPTER.get());
        tag(BlockTags.NEEDS_DIAMOND_TOOL).add(GeoBlocks.STEEL_WELL_CASING.get());
        tag(GeoTags.DRILL_BLACKLIST).add(Blocks.REINFORCED_DEEPSLATE, Blocks.SPAWNER, Blocks.TRIAL_SPAWNER, Blocks.VAULT, Blocks.BUDDING_AMETHYST)
                .add(GeoBlocks.GEOTHERMAL_LOGIC_ADAPTER.get());
        // Each wellhead tier joins the same blacklist builder started above.
        GeoBlocks.WELLHEADS.values().forEach(block -> tag(GeoTags.DRILL_BLACKLIST).add(block.get()));
    }
}
