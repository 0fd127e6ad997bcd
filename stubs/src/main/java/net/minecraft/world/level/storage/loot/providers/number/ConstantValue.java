// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.providers.number.ConstantValue
// (plain: a fixed number, written as a plain JSON number).
package net.minecraft.world.level.storage.loot.providers.number;

import com.google.gson.JsonPrimitive;

public record ConstantValue(float value) {
    public static ConstantValue exactly(float value) {
        return new ConstantValue(value);
    }

    public JsonPrimitive toJson() {
        return new JsonPrimitive(value);
    }
}
