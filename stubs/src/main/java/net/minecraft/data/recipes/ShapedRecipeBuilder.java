// Stand-in for Minecraft's net.minecraft.data.recipes.ShapedRecipeBuilder (plain: builds the
// minecraft:crafting_shaped JSON and its unlock advancement).
package net.minecraft.data.recipes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemLike;

/**
 * Unlike the game's builder, this one has no group or notification setting and saves only under
 * the result item's id.
 */
public class ShapedRecipeBuilder {
    private final RecipeCategory category;
    private final Item result;
    private final int count;
    private final List<String> rows = new ArrayList<>();
    private final Map<Character, JsonObject> key = new LinkedHashMap<>();
    private final Map<String, RecipeProvider.Criterion> criteria = new LinkedHashMap<>();

    private ShapedRecipeBuilder(RecipeCategory category, ItemLike result, int count) {
        this.category = category;
        this.result = result.asItem();
        this.count = count;
    }

    public static ShapedRecipeBuilder shaped(RecipeCategory category, ItemLike result) {
        return shaped(category, result, 1);
    }

    public static ShapedRecipeBuilder shaped(RecipeCategory category, ItemLike result, int count) {
        return new ShapedRecipeBuilder(category, result, count);
    }

    public ShapedRecipeBuilder define(Character symbol, TagKey<Item> tag) {
        return define(symbol, "tag", tag.location().toString());
    }

    public ShapedRecipeBuilder define(Character symbol, ItemLike item) {
        return define(symbol, "item", BuiltInRegistries.ITEM.getKey(item.asItem()).toString());
    }

    private ShapedRecipeBuilder define(Character symbol, String kind, String id) {
        if (key.containsKey(symbol) || symbol == ' ') {
            throw new IllegalArgumentException("Symbol '" + symbol + "' is already defined or reserved");
        }
        JsonObject ingredient = new JsonObject();
        ingredient.addProperty(kind, id);
        key.put(symbol, ingredient);
        return this;
    }

    /**
     * Rows are not limited to three, nor to three wide, whereas the game's shaped pattern rejects
     * larger grids when it is built.
     */
    public ShapedRecipeBuilder pattern(String row) {
        if (!rows.isEmpty() && row.length() != rows.get(0).length()) {
            throw new IllegalArgumentException("Pattern rows must all have the same width");
        }
        rows.add(row);
        return this;
    }

    public ShapedRecipeBuilder unlockedBy(String name, RecipeProvider.Criterion criterion) {
        criteria.put(name, criterion);
        return this;
    }

    /** Saves under the result item's id; throws on an undefined or unused symbol or no criterion. */
    public void save(RecipeOutput output) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(result);
        String symbols = String.join("", rows).replace(" ", "");
        for (char c : symbols.toCharArray()) {
            if (!key.containsKey(c)) {
                throw new IllegalStateException("Pattern of " + id + " uses undefined symbol '" + c + "'");
            }
        }
        key.keySet().stream().filter(c -> symbols.indexOf(c) < 0).findFirst().ifPresent(c -> {
            throw new IllegalStateException("Symbol '" + c + "' of " + id + " is defined but not used");
        });
        if (rows.isEmpty() || criteria.isEmpty()) {
            throw new IllegalStateException("Recipe " + id + " needs a pattern and an unlock criterion");
        }
        JsonObject recipe = new JsonObject();
        recipe.addProperty("type", "minecraft:crafting_shaped");
        recipe.addProperty("category", category.bookCategory());
        JsonObject keys = new JsonObject();
        key.forEach((c, ingredient) -> keys.add(String.valueOf(c), ingredient));
        recipe.add("key", keys);
        JsonArray pattern = new JsonArray();
        rows.forEach(pattern::add);
        recipe.add("pattern", pattern);
        JsonObject stack = new JsonObject();
        stack.addProperty("count", count);
        stack.addProperty("id", id.toString());
        recipe.add("result", stack);
        output.accept(id, recipe, ResourceLocation.fromNamespaceAndPath(id.getNamespace(),
                "recipes/" + category.getFolderName() + "/" + id.getPath()), advancement(id));
    }

    /** Unlocks the recipe once it is known or any criterion is met. */
    private JsonObject advancement(ResourceLocation id) {
        JsonObject known = new JsonObject();
        known.addProperty("recipe", id.toString());
        JsonObject hasRecipe = new JsonObject();
        hasRecipe.addProperty("trigger", "minecraft:recipe_unlocked");
        hasRecipe.add("conditions", known);
        JsonObject all = new JsonObject();
        all.add("has_the_recipe", hasRecipe);
        criteria.forEach((name, criterion) -> all.add(name, criterion.json()));
        JsonArray anyOf = new JsonArray();
        all.keySet().forEach(anyOf::add);
        JsonArray requirements = new JsonArray();
        requirements.add(anyOf);
        JsonArray recipes = new JsonArray();
        recipes.add(id.toString());
        JsonObject rewards = new JsonObject();
        rewards.add("recipes", recipes);
        JsonObject json = new JsonObject();
        json.addProperty("parent", "minecraft:recipes/root");
        json.add("criteria", all);
        json.add("requirements", requirements);
        json.add("rewards", rewards);
        return json;
    }
}
