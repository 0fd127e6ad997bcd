// Stand-in for NeoForge's net.neoforged.neoforge.common.data.ExistingFileHelper (plain: looks up resource files
// in the --existing folders and on the classpath).
package net.neoforged.neoforge.common.data;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import net.minecraft.resources.ClasspathResources;
import net.minecraft.resources.ResourceLocation;

public class ExistingFileHelper {
    private final List<Path> roots;

    public ExistingFileHelper(Collection<Path> roots) {
        this.roots = List.copyOf(roots);
    }

    /** True when {@code assets/<ns>/<folder>/<path><extension>} is in a known folder or on the classpath. */
    public boolean exists(ResourceLocation location, String folder, String extension) {
        String name = "assets/" + location.getNamespace() + "/" + folder + "/" + location.getPath() + extension;
        return roots.stream().anyMatch(root -> Files.isRegularFile(root.resolve(name)))
                || !ClasspathResources.all(name).isEmpty();
    }
}
