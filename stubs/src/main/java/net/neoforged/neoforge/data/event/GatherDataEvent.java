// Stand-in for NeoForge's net.neoforged.neoforge.data.event.GatherDataEvent (plain: the mod adds its data
// providers; the stand-in run(..) posts it and runs them).
package net.neoforged.neoforge.data.event;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.data.DataGenerator;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class GatherDataEvent extends Event implements IModBusEvent {
    private final DataGenerator generator;
    private final ExistingFileHelper existingFileHelper;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;

    public GatherDataEvent(DataGenerator generator, ExistingFileHelper existingFileHelper,
            CompletableFuture<HolderLookup.Provider> lookupProvider) {
        this.generator = generator;
        this.existingFileHelper = existingFileHelper;
        this.lookupProvider = lookupProvider;
    }

    public DataGenerator getGenerator() {
        return generator;
    }

    public ExistingFileHelper getExistingFileHelper() {
        return existingFileHelper;
    }

    public CompletableFuture<HolderLookup.Provider> getLookupProvider() {
        return lookupProvider;
    }

    /**
     * Stand-in data run: posts the event on the mod bus (after registration), then runs every added
     * provider into {@code output}, looking up hand-made files in {@code existingResourceDirs}.
     */
    public static void run(IEventBus modBus, Path output, List<Path> existingResourceDirs) {
        DataGenerator generator = new DataGenerator(output);
        modBus.post(new GatherDataEvent(generator, new ExistingFileHelper(existingResourceDirs),
                CompletableFuture.completedFuture(RegistryAccess.standIn())));
        generator.run();
    }
}
