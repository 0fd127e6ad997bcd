// Stand-in for NeoForge's net.neoforged.neoforge.client.model.generators.ModelFile (plain: a model's location).
package net.neoforged.neoforge.client.model.generators;

import net.minecraft.resources.ResourceLocation;

public class ModelFile {
    private final ResourceLocation location;

    public ModelFile(ResourceLocation location) {
        this.location = location;
    }

    /**
     * No existence check here, unlike NeoForge's getLocation.
     */
    public ResourceLocation getLocation() {
        return location;
    }
}
