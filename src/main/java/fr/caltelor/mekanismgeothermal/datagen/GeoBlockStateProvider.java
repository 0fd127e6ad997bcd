/*
 * Writes blockstate and item model files for the mod's blocks. Each wellhead tier and the steel
 * casing point at hand-written models that must already exist. The logic adapter instead gets two
 * generated cube models, chosen per state by Mekanism's active attribute.
 */
package fr.caltelor.mekanismgeothermal.datagen;

import fr.caltelor.mekanismgeothermal.MekanismGeothermal;
import fr.caltelor.mekanismgeothermal.block.WellheadBlock;
import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.tier.WellTier;

import mekanism.common.block.attribute.Attribute;
import mekanism.common.registration.impl.BlockRegistryObject;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.model.generators.BlockStateProvider;
import net.neoforged.neoforge.client.model.generators.ConfiguredModel;
import net.neoforged.neoforge.client.model.generators.ModelFile;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class GeoBlockStateProvider extends BlockStateProvider {

    public GeoBlockStateProvider(PackOutput output, ExistingFileHelper existingFiles) {
        super(output, "mekanismgeothermal", existingFiles);
    }

    @Override
    protected void registerStatesAndModels() {
        for (WellTier tier : WellTier.values()) {
            BlockRegistryObject<WellheadBlock, ?> block = GeoBlocks.wellhead(tier);
            String name = block.getId().getPath();
            // getExistingFile makes generation fail if the model under block/<registry path> is
            // absent, so each new tier needs its model file first.
            ModelFile model = models().getExistingFile(MekanismGeothermal.rl("block/" + name));
            // Rotates the one model around the vertical axis to follow the block's horizontal
            // facing.
            horizontalBlock(block.get(), model);
            simpleBlockItem(block.get(), model);
        }
        String casingName = GeoBlocks.STEEL_WELL_CASING.getId().getPath();
        simpleBlockWithItem(GeoBlocks.STEEL_WELL_CASING.get(),
                models().getExistingFile(MekanismGeothermal.rl("block/" + casingName)));
        String adapterName = GeoBlocks.GEOTHERMAL_LOGIC_ADAPTER.getId().getPath();
        // cubeAll puts one texture on all six faces. The model and its texture share a path, for
        // example "block/<name>" and "block/<name>_active".
        ModelFile off = models().cubeAll(adapterName, texture(adapterName));
        ModelFile on = models().cubeAll(adapterName + "_active", texture(adapterName + "_active"));
        // Every state combination maps to one of the two models. Only the active flag is read, so
        // any other property the block has does not change its look.
        getVariantBuilder(GeoBlocks.GEOTHERMAL_LOGIC_ADAPTER.get()).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(Attribute.isActive(state) ? on : off).build());
        // The held item always shows the inactive look.
        simpleBlockItem(GeoBlocks.GEOTHERMAL_LOGIC_ADAPTER.get(), off);
    }

    private static ResourceLocation texture(String name) {
        return MekanismGeothermal.rl("block/" + name);
    }
}
