/*
 * Registers the mod's data providers with the data generator when the data run posts its gather
 * event. gatherData takes the generator, its pack output, the registry lookup future and the
 * existing-file helper from the event. It hands them to five providers. The loot, tag, recipe and
 * damage-type providers all receive the same lookup future.
 */
package fr.caltelor.mekanismgeothermal.datagen;

import fr.caltelor.mekanismgeothermal.registry.GeoDamageTypes;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.LootTableProvider;
import net.neoforged.neoforge.common.data.DatapackBuiltinEntriesProvider;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.data.event.GatherDataEvent;

/**
 * Wires the data providers of this package into the data run: block states and models, block loot
 * tables, block tags, recipes, and the damage types of {@link GeoDamageTypes#bootstrap}.
 */
public final class GeoDataGenerators {

    /**
     * The private constructor keeps this class from being instantiated, since it only offers a
     * static entry point.
     */
    private GeoDataGenerators() {
    }

    public static void gatherData(GatherDataEvent event) {
        DataGenerator generator = event.getGenerator();
        PackOutput output = generator.getPackOutput();
        CompletableFuture<HolderLookup.Provider> lookup = event.getLookupProvider();
        ExistingFileHelper existingFiles = event.getExistingFileHelper();
        generator.addProvider(new GeoBlockStateProvider(output, existingFiles));
        // Block loot goes through the vanilla loot table provider, with a single sub-provider
        // built by GeoBlockLootProvider's constructor.
        generator.addProvider(new LootTableProvider(output,
                List.of(new LootTableProvider.SubProviderEntry(GeoBlockLootProvider::new)), lookup));
        generator.addProvider(new GeoBlockTagsProvider(output, lookup, existingFiles));
        generator.addProvider(new GeoRecipeProvider(output, lookup));
        generator.addProvider(new DatapackBuiltinEntriesProvider(output, lookup, Registries.DAMAGE_TYPE, GeoDamageTypes::bootstrap));
    }
}
