// Stand-in for Minecraft's net.minecraft.data.DataGenerator (plain: runs the added providers in order).
package net.minecraft.data;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.mojang.logging.LogUtils;

public class DataGenerator {
    private final PackOutput output;
    private final List<DataProvider> providers = new ArrayList<>();

    public DataGenerator(Path outputFolder) {
        this.output = new PackOutput(outputFolder);
    }

    public PackOutput getPackOutput() {
        return output;
    }

    public <T extends DataProvider> T addProvider(T provider) {
        providers.add(provider);
        return provider;
    }

    /** Runs every provider, one after the other, and waits for each. */
    public void run() {
        for (DataProvider provider : providers) {
            provider.run().join();
            LogUtils.getLogger().info("Data provider {} done", provider.getName());
        }
    }
}
