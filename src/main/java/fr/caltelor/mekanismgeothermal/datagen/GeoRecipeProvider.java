/*
 * Generates shaped crafting recipes for the steel well casing, the basic-tier wellhead and the
 * logic adapter. Ingredients come from common "c" tags, a Mekanism tag, NeoForge tags and one
 * Mekanism item looked up by id. The helper methods build these references.
 */
package fr.caltelor.mekanismgeothermal.datagen;

import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.tier.WellTier;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.ShapedRecipeBuilder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.Tags;

public class GeoRecipeProvider extends RecipeProvider {

    /**
     * The "c" namespace tags let steel and circuits from any mod that tags them fill a slot;
     * infused alloy is matched through Mekanism's own namespace.
     */
    private static final TagKey<Item> STEEL_INGOTS = commonTag("ingots/steel");
    private static final TagKey<Item> BASIC_CIRCUITS = commonTag("circuits/basic");
    private static final TagKey<Item> INFUSED_ALLOYS = ItemTags.create(
            ResourceLocation.fromNamespaceAndPath("mekanism", "alloys/infused"));

    public GeoRecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        super(output, registries);
    }

    @Override
    protected void buildRecipes(RecipeOutput output) {
        // Four steel ingots in a hollow diamond, with the centre and corners empty, yield 8
        // casings.
        ShapedRecipeBuilder.shaped(RecipeCategory.BUILDING_BLOCKS, GeoBlocks.STEEL_WELL_CASING, 8)
                .pattern(" S ")
                .pattern("S S")
                .pattern(" S ")
                .define('S', STEEL_INGOTS)
                .unlockedBy("has_steel", has(STEEL_INGOTS))
                .save(output);

        // Only the basic tier gets a recipe here; other WellTier values have none in this
        // provider.
        ShapedRecipeBuilder.shaped(RecipeCategory.MISC, GeoBlocks.wellhead(WellTier.BASIC))
                .pattern("SCS")
                .pattern("AMA")
                .pattern("SDS")
                .define('S', STEEL_INGOTS)
                .define('C', BASIC_CIRCUITS)
                .define('A', INFUSED_ALLOYS)
                .define('M', mekanismItem("steel_casing"))
                .define('D', Tags.Items.GEMS_DIAMOND)
                .unlockedBy("has_steel_casing", has(mekanismItem("steel_casing")))
                .save(output);

        // The adapter unlocks once the player holds a basic wellhead, so its recipe appears after
        // the wellhead's.
        ShapedRecipeBuilder.shaped(RecipeCategory.REDSTONE, GeoBlocks.GEOTHERMAL_LOGIC_ADAPTER)
                .pattern("SRS")
                .pattern("RCR")
                .pattern("SQS")
                .define('S', STEEL_INGOTS)
                .define('R', Tags.Items.DUSTS_REDSTONE)
                .define('C', BASIC_CIRCUITS)
                .define('Q', Items.COMPARATOR)
                .unlockedBy("has_wellhead", has(GeoBlocks.wellhead(WellTier.BASIC)))
                .save(output);
    }

    /**
     * For example, "ingots/steel" becomes the item tag c:ingots/steel.
     */
    private static TagKey<Item> commonTag(String path) {
        return ItemTags.create(ResourceLocation.fromNamespaceAndPath("c", path));
    }

    /**
     * A lookup of an unknown id on the item registry gives back air instead of null. Checking for
     * air makes generation stop with the missing path named, instead of writing a recipe that asks
     * for air. Mekanism's items must be registered before this runs.
     */
    private static Item mekanismItem(String path) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("mekanism", path));
        if (item == Items.AIR) {
            throw new IllegalStateException("Mekanism item not found: " + path);
        }
        return item;
    }
}
