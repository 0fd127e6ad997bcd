// Stand-in for NeoForge's net.neoforged.neoforge.common.data.DatapackBuiltinEntriesProvider (plain: writes the
// entries a bootstrap registers, one data/<ns>/<registry path>/<path>.json each).
package net.neoforged.neoforge.common.data;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import com.google.gson.JsonObject;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class DatapackBuiltinEntriesProvider implements DataProvider {
    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> registries;
    private final ResourceLocation registry;
    private final Map<ResourceLocation, Object> entries = new TreeMap<>();

    public <T> DatapackBuiltinEntriesProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries,
            ResourceKey<? extends Registry<T>> registry, Consumer<BootstrapContext<T>> bootstrap) {
        this.output = output;
        this.registries = registries;
        this.registry = registry.location();
        bootstrap.accept((key, value) -> {
            if (entries.put(key.location(), value) != null) {
                throw new IllegalStateException("Duplicate entry " + key.location());
            }
        });
    }

    @Override
    public CompletableFuture<?> run() {
        return registries.thenRun(() -> entries.forEach((id, value) -> DataProvider.saveStable(encode(value),
                output.json(PackOutput.Target.DATA_PACK, registry.getPath(), id))));
    }

    /** The data-pack JSON of one entry (damage types: a two-argument DamageType scales with difficulty
     * when caused by a living non-player). */
    private static JsonObject encode(Object value) {
        // This always writes this fixed scaling and drops the type's effects and death message
        // type; NeoForge encodes each entry with its registry codec, so those fields follow the
        // value.
        if (value instanceof DamageType type) {
            JsonObject json = new JsonObject();
            json.addProperty("message_id", type.msgId());
            json.addProperty("exhaustion", type.exhaustion());
            json.addProperty("scaling", "when_caused_by_living_non_player");
            return json;
        }
        throw new IllegalArgumentException("No data pack format for " + value);
    }

    @Override
    public String getName() {
        return "Registries: " + registry;
    }
}
