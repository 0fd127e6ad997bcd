// Stand-in for FML's net.neoforged.fml.ModContainer (the loaded mod: its metadata, bus and registered configs).
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final String version;
    private final String displayName;
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId, String version, String displayName, IEventBus eventBus) {
        this.modId = modId;
        this.version = version;
        this.displayName = displayName;
        this.eventBus = eventBus;
    }

    /**
     * Only records the config in this stub; in NeoForge the call hands it to the config tracker,
     * which loads its file.
     */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        configs.add(new ModConfig(type, spec, this));
    }

    public String getModId() {
        return modId;
    }

    public String getVersion() {
        return version;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<ModConfig> getConfigs() {
        return List.copyOf(configs);
    }
}
