// Stand-in for Minecraft's net.minecraft.data.PackOutput (plain: the output folder of a data run).
package net.minecraft.data;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

public class PackOutput {
    /** Top folder of a generated file: "data" (data pack) or "assets" (resource pack). */
    public enum Target {
        DATA_PACK("data"),
        RESOURCE_PACK("assets");

        private final String directory;

        Target(String directory) {
            this.directory = directory;
        }
    }

    private final Path outputFolder;

    public PackOutput(Path outputFolder) {
        this.outputFolder = outputFolder;
    }

    /** {@code <output>/<data|assets>/<namespace>/<kind>/<path>.json}. */
    public Path json(Target target, String kind, ResourceLocation id) {
        return outputFolder.resolve(target.directory).resolve(id.getNamespace()).resolve(kind)
                .resolve(id.getPath() + ".json");
    }
}
