// Stand-in for Minecraft's net.minecraft.data.recipes.RecipeOutput (plain: receives built recipe JSON).
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

public interface RecipeOutput {
    /** A recipe {@code id} with its JSON, and the advancement that unlocks it. */
    void accept(ResourceLocation id, JsonObject recipe, ResourceLocation advancementId, JsonObject advancement);
}
