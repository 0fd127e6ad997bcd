// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.ExplosionCondition
// (plain: the minecraft:survives_explosion condition JSON).
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonObject;

public final class ExplosionCondition {
    private ExplosionCondition() {
    }

    /**
     * Returns the condition itself; Minecraft's method returns a condition builder.
     */
    public static ExplosionCondition survivesExplosion() {
        return new ExplosionCondition();
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("condition", "minecraft:survives_explosion");
        return json;
    }
}
