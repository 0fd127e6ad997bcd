// Stand-in for NeoForge's net.neoforged.neoforge.client.model.generators.BlockStateProvider (plain: writes
// blockstates/<id>.json, generated block models and item models).
package net.neoforged.neoforge.client.model.generators;

import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class BlockStateProvider implements DataProvider {
    private final PackOutput output;
    private final BlockModelProvider models;
    private final Map<ResourceLocation, JsonObject> blockStates = new TreeMap<>();
    private final Map<ResourceLocation, JsonObject> itemModels = new TreeMap<>();

    protected BlockStateProvider(PackOutput output, String modid, ExistingFileHelper existingFiles) {
        this.output = output;
        this.models = new BlockModelProvider(modid, existingFiles);
    }

    protected abstract void registerStatesAndModels();

    public BlockModelProvider models() {
        return models;
    }

    /**
     * This returns a new builder on every call, so a later forAllStates for the same block
     * replaces the earlier variants; NeoForge instead hands back the one builder it already made
     * for that block.
     */
    public VariantBlockStateBuilder getVariantBuilder(Block block) {
        return new VariantBlockStateBuilder(block);
    }

    /** One model for every state. */
    public void simpleBlock(Block block, ModelFile model) {
        JsonObject variants = new JsonObject();
        variants.add("", new ConfiguredModel(model, 0).toJson());
        putVariants(block, variants);
    }

    public void simpleBlockItem(Block block, ModelFile model) {
        JsonObject json = new JsonObject();
        json.addProperty("parent", model.getLocation().toString());
        itemModels.put(BuiltInRegistries.BLOCK.getKey(block), json);
    }

    public void simpleBlockWithItem(Block block, ModelFile model) {
        simpleBlock(block, model);
        simpleBlockItem(block, model);
    }

    /** One model turned to the state's horizontal facing (north unturned). */
    public void horizontalBlock(Block block, ModelFile model) {
        getVariantBuilder(block).forAllStates(state -> ConfiguredModel.builder().modelFile(model)
                .rotationY(yRotation(state)).build());
    }

    /**
     * This takes the first Direction-valued property, whatever its name, and gives 0 for up, down
     * or no such property; NeoForge's horizontalBlock reads HORIZONTAL_FACING only and throws for
     * a block without it, though both give north 0, east 90, south 180 and west 270.
     */
    private static int yRotation(BlockState state) {
        for (Comparable<?> value : state.getValues().values()) {
            if (value instanceof Direction facing) {
                switch (facing) {
                    case EAST: return 90;
                    case SOUTH: return 180;
                    case WEST: return 270;
                    default: return 0;
                }
            }
        }
        return 0;
    }

    private void putVariants(Block block, JsonObject variants) {
        JsonObject json = new JsonObject();
        json.add("variants", variants);
        blockStates.put(BuiltInRegistries.BLOCK.getKey(block), json);
    }

    @Override
    public CompletableFuture<?> run() {
        blockStates.clear();
        itemModels.clear();
        models.generated.clear();
        registerStatesAndModels();
        models.generated.forEach((id, json) -> DataProvider.saveStable(json, file("models", id)));
        itemModels.forEach((id, json) -> DataProvider.saveStable(json, file("models/item", id)));
        blockStates.forEach((id, json) -> DataProvider.saveStable(json, file("blockstates", id)));
        return CompletableFuture.completedFuture(null);
    }

    private Path file(String kind, ResourceLocation id) {
        return output.json(PackOutput.Target.RESOURCE_PACK, kind, id);
    }

    @Override
    public String getName() {
        return "Block States";
    }

    /** The block models: existing hand-made ones, and generated ones. */
    public static final class BlockModelProvider {
        private final String modid;
        private final ExistingFileHelper existingFiles;
        private final Map<ResourceLocation, JsonObject> generated = new TreeMap<>();

        BlockModelProvider(String modid, ExistingFileHelper existingFiles) {
            this.modid = modid;
            this.existingFiles = existingFiles;
        }

        /** A model that must already exist ({@code assets/<ns>/models/<path>.json}); throws when missing. */
        public ModelFile getExistingFile(ResourceLocation location) {
            if (!existingFiles.exists(location, "models", ".json")) {
                throw new IllegalStateException("Model at " + location + " does not exist");
            }
            return new ModelFile(location);
        }

        /** Generates {@code block/<name>} as a cube with one texture on all faces; the texture must exist. */
        public ModelFile cubeAll(String name, ResourceLocation texture) {
            if (!existingFiles.exists(texture, "textures", ".png")) {
                throw new IllegalStateException("Texture " + texture + " does not exist in any known resource pack");
            }
            ResourceLocation location = ResourceLocation.fromNamespaceAndPath(modid, name.contains("/") ? name : "block/" + name);
            JsonObject textures = new JsonObject();
            textures.addProperty("all", texture.toString());
            JsonObject json = new JsonObject();
            json.addProperty("parent", "minecraft:block/cube_all");
            json.add("textures", textures);
            generated.put(location, json);
            return new ModelFile(location);
        }
    }

    /** Blockstate variants, one per state of the block. */
    public final class VariantBlockStateBuilder {
        private final Block block;

        VariantBlockStateBuilder(Block block) {
            this.block = block;
        }

        /** Maps every state ("prop=value,..." sorted by property name) to its models. */
        public VariantBlockStateBuilder forAllStates(Function<BlockState, ConfiguredModel[]> mapper) {
            Map<String, JsonElement> variants = new TreeMap<>();
            for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                Map<String, String> values = new TreeMap<>();
                state.getValues().forEach((property, value) -> values.put(property.getName(), valueName(property, value)));
                StringBuilder key = new StringBuilder();
                values.forEach((name, value) -> key.append(key.isEmpty() ? "" : ",").append(name).append('=').append(value));
                ConfiguredModel[] models = mapper.apply(state);
                JsonArray array = new JsonArray();
                for (ConfiguredModel model : models) {
                    array.add(model.toJson());
                }
                variants.put(key.toString(), models.length == 1 ? array.get(0) : array);
            }
            JsonObject json = new JsonObject();
            variants.forEach(json::add);
            putVariants(block, json);
            return this;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
            return property.getName((T) value);
        }
    }
}
