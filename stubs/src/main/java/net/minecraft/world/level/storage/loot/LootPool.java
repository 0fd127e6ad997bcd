// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootPool (plain: a builder of the pool JSON).
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.ExplosionCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

public final class LootPool {
    private LootPool() {
    }

    public static Builder lootPool() {
        return new Builder();
    }

    public static final class Builder {
        private ConstantValue rolls = ConstantValue.exactly(1);
        private final List<LootItem.Builder> entries = new ArrayList<>();
        private final List<ExplosionCondition> conditions = new ArrayList<>();

        public Builder setRolls(ConstantValue rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder add(LootItem.Builder entry) {
            entries.add(entry);
            return this;
        }

        public Builder when(ExplosionCondition condition) {
            conditions.add(condition);
            return this;
        }

        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            // No bonus_rolls field is written; the game's encoder writes bonus_rolls, which it
            // reads as 0 when absent.
            json.add("rolls", rolls.toJson());
            JsonArray items = new JsonArray();
            entries.forEach(entry -> items.add(entry.toJson()));
            json.add("entries", items);
            if (!conditions.isEmpty()) {
                JsonArray array = new JsonArray();
                conditions.forEach(condition -> array.add(condition.toJson()));
                json.add("conditions", array);
            }
            return json;
        }
    }
}
