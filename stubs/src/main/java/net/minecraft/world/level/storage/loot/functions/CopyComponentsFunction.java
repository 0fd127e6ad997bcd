// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.functions.CopyComponentsFunction
// (plain: builds the minecraft:copy_components function JSON).
package net.minecraft.world.level.storage.loot.functions;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class CopyComponentsFunction {
    private CopyComponentsFunction() {
    }

    /** Where the components are copied from. */
    public enum Source {
        BLOCK_ENTITY("block_entity");

        private final String name;

        Source(String name) {
            this.name = name;
        }
    }

    public static Builder copyComponents(Source source) {
        return new Builder(source);
    }

    public static final class Builder {
        private final Source source;
        private final List<DataComponentType<?>> include = new ArrayList<>();

        private Builder(Source source) {
            this.source = source;
        }

        public Builder include(DataComponentType<?> type) {
            include.add(type);
            return this;
        }

        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("function", "minecraft:copy_components");
            json.addProperty("source", source.name);
            JsonArray ids = new JsonArray();
            for (DataComponentType<?> type : include) {
                ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
                if (id == null) {
                    throw new IllegalStateException("Unregistered data component type: " + type);
                }
                ids.add(id.toString());
            }
            // The include array is written even when empty, while the game's builder writes no
            // include field until include is called.
            json.add("include", ids);
            return json;
        }
    }
}
