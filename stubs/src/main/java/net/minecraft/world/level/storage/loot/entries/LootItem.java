// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.entries.LootItem (plain: an item entry builder).
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.level.storage.loot.functions.CopyComponentsFunction;

public final class LootItem {
    private LootItem() {
    }

    public static Builder lootTableItem(ItemLike item) {
        return new Builder(item.asItem());
    }

    /**
     * Has no weight, quality or conditions, which Minecraft's entry builder can set.
     */
    public static final class Builder {
        private final Item item;
        private final List<CopyComponentsFunction.Builder> functions = new ArrayList<>();

        private Builder(Item item) {
            this.item = item;
        }

        /**
         * Takes only a CopyComponentsFunction builder, where Minecraft's apply accepts any item
         * function builder.
         */
        public Builder apply(CopyComponentsFunction.Builder function) {
            functions.add(function);
            return this;
        }

        /** {@code {"type": "minecraft:item", "name": <item id>, "functions": [..]}}. */
        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("type", "minecraft:item");
            json.addProperty("name", BuiltInRegistries.ITEM.getKey(item).toString());
            if (!functions.isEmpty()) {
                JsonArray array = new JsonArray();
                functions.forEach(function -> array.add(function.toJson()));
                json.add("functions", array);
            }
            return json;
        }
    }
}
