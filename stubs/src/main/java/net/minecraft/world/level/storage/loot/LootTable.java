// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootTable (plain: a builder of the table JSON).
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class LootTable {
    private LootTable() {
    }

    public static Builder lootTable() {
        return new Builder();
    }

    /**
     * Holds pools only; Minecraft's builder also takes functions, a parameter set and a random
     * sequence.
     */
    public static final class Builder {
        private final List<LootPool.Builder> pools = new ArrayList<>();

        public Builder withPool(LootPool.Builder pool) {
            pools.add(pool);
            return this;
        }

        /** {@code {"type": type, "pools": [..]}}. */
        public JsonObject toJson(String type) {
            JsonObject json = new JsonObject();
            json.addProperty("type", type);
            JsonArray array = new JsonArray();
            pools.forEach(pool -> array.add(pool.toJson()));
            json.add("pools", array);
            return json;
        }
    }
}
