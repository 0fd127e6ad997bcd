// Stand-in for Minecraft's net.minecraft.data.recipes.RecipeProvider (plain: writes recipes and their unlock
// advancements as JSON).
package net.minecraft.data.recipes;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemLike;

public abstract class RecipeProvider implements DataProvider {
    /** An advancement criterion, as its JSON. */
    public record Criterion(JsonObject json) {
    }

    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> registries;

    protected RecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        this.output = output;
        this.registries = registries;
    }

    protected abstract void buildRecipes(RecipeOutput output);

    @Override
    public CompletableFuture<?> run() {
        // Files are written one by one on the thread that completes the registries future, whereas
        // the game's provider returns a future that joins its asynchronous file writes.
        return registries.thenRun(() -> {
            Set<ResourceLocation> ids = new HashSet<>();
            buildRecipes((id, recipe, advancementId, advancement) -> {
                if (!ids.add(id)) {
                    throw new IllegalStateException("Duplicate recipe " + id);
                }
                DataProvider.saveStable(recipe, output.json(PackOutput.Target.DATA_PACK, "recipe", id));
                DataProvider.saveStable(advancement, output.json(PackOutput.Target.DATA_PACK, "advancement", advancementId));
            });
        });
    }

    /** Holding the item unlocks the recipe. */
    protected static Criterion has(ItemLike item) {
        return inventoryChanged(BuiltInRegistries.ITEM.getKey(item.asItem()).toString());
    }

    /** Holding any item of the tag unlocks the recipe. */
    protected static Criterion has(TagKey<Item> tag) {
        return inventoryChanged("#" + tag.location());
    }

    private static Criterion inventoryChanged(String items) {
        JsonObject predicate = new JsonObject();
        predicate.addProperty("items", items);
        JsonArray list = new JsonArray();
        list.add(predicate);
        JsonObject conditions = new JsonObject();
        conditions.add("items", list);
        JsonObject json = new JsonObject();
        json.addProperty("trigger", "minecraft:inventory_changed");
        json.add("conditions", conditions);
        return new Criterion(json);
    }

    @Override
    public String getName() {
        return "Recipes";
    }
}
