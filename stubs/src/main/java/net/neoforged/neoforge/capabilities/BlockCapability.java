// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.BlockCapability: the name of a capability
// looked up on blocks (Level.getCapability asks the block entity).
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public final class BlockCapability<T, C> {
    private static final Map<ResourceLocation, BlockCapability<?, ?>> BY_NAME = new HashMap<>();

    private final ResourceLocation name;
    private final Class<T> typeClass;
    private final Class<C> contextClass;

    private BlockCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        this.name = name;
        this.typeClass = typeClass;
        this.contextClass = contextClass;
    }

    /** The same name, type and context give the same capability. */
    @SuppressWarnings("unchecked")
    public static synchronized <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        // Keyed by name alone, so a second create with the same name but other type or context
        // classes throws here; NeoForge's registry keys on all three and returns a separate
        // capability.
        BlockCapability<?, ?> existing = BY_NAME.computeIfAbsent(name, n -> new BlockCapability<>(n, typeClass, contextClass));
        if (existing.typeClass != typeClass || existing.contextClass != contextClass) {
            throw new IllegalArgumentException("Capability " + name + " already exists with other classes");
        }
        return (BlockCapability<T, C>) existing;
    }

    public static <T> BlockCapability<T, @Nullable Direction> createSided(ResourceLocation name, Class<T> typeClass) {
        return create(name, typeClass, Direction.class);
    }

    public ResourceLocation name() {
        return name;
    }

    public Class<T> typeClass() {
        return typeClass;
    }

    public Class<C> contextClass() {
        return contextClass;
    }

    @Override
    public String toString() {
        return "BlockCapability[" + name + "]";
    }
}
