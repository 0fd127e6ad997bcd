// Stand-in for Minecraft's net.minecraft.data.loot.LootTableProvider (plain: writes the sub-providers' block tables).
package net.minecraft.data.loot;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

public class LootTableProvider implements DataProvider {
    /** A sub-provider made from the registries once they are ready. */
    public record SubProviderEntry(Function<HolderLookup.Provider, ? extends BlockLootSubProvider> provider) {
    }

    private final PackOutput output;
    private final List<SubProviderEntry> subProviders;
    private final CompletableFuture<HolderLookup.Provider> registries;

    public LootTableProvider(PackOutput output, List<SubProviderEntry> subProviders, CompletableFuture<HolderLookup.Provider> registries) {
        this.output = output;
        this.subProviders = subProviders;
        this.registries = registries;
    }

    @Override
    public CompletableFuture<?> run() {
        // Every table gets the type minecraft:block, since these entries carry no parameter set,
        // and no table is validated, unlike the game's provider.
        return registries.thenAccept(lookup -> subProviders.forEach(entry -> entry.provider().apply(lookup)
                .generate((id, table) -> DataProvider.saveStable(table.toJson("minecraft:block"),
                        output.json(PackOutput.Target.DATA_PACK, "loot_table", id)))));
    }

    @Override
    public String getName() {
        return "Loot Tables";
    }
}
