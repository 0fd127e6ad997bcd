// Stand-in for NeoForge's net.neoforged.neoforge.common.data.BlockTagsProvider (plain: writes
// data/<ns>/tags/block/<path>.json with the added blocks, in order).
package net.neoforged.neoforge.common.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public abstract class BlockTagsProvider implements DataProvider {
    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> lookup;
    private final Map<ResourceLocation, List<String>> tags = new TreeMap<>();

    /**
     * modId and existingFiles are ignored; NeoForge uses the helper to fail when a tag refers to a
     * tag that exists nowhere.
     */
    protected BlockTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookup, String modId, ExistingFileHelper existingFiles) {
        this.output = output;
        this.lookup = lookup;
    }

    protected abstract void addTags(HolderLookup.Provider provider);

    protected TagAppender tag(TagKey<Block> tag) {
        return new TagAppender(tags.computeIfAbsent(tag.location(), id -> new ArrayList<>()));
    }

    @Override
    public CompletableFuture<?> run() {
        return lookup.thenAccept(provider -> {
            tags.clear();
            addTags(provider);
            tags.forEach((id, values) -> {
                JsonArray array = new JsonArray();
                values.forEach(array::add);
                JsonObject json = new JsonObject();
                json.add("values", array);
                DataProvider.saveStable(json, output.json(PackOutput.Target.DATA_PACK, "tags/block", id));
            });
        });
    }

    @Override
    public String getName() {
        return "Block Tags";
    }

    /** Adds blocks (by registry id) to one tag. */
    public static final class TagAppender {
        private final List<String> values;

        TagAppender(List<String> values) {
            this.values = values;
        }

        public TagAppender add(Block block) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            if (id == null) {
                throw new IllegalStateException("Unregistered block in a tag: " + block);
            }
            if (!values.contains(id.toString())) {
                values.add(id.toString());
            }
            return this;
        }

        public TagAppender add(Block... blocks) {
            for (Block block : blocks) {
                add(block);
            }
            return this;
        }
    }
}
