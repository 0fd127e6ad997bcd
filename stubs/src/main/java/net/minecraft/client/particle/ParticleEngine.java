// Stand-in for Minecraft's net.minecraft.client.particle.ParticleEngine: the particle providers by type.
package net.minecraft.client.particle;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class ParticleEngine {

    private static final Map<ParticleType<?>, ParticleProvider<?>> PROVIDERS = new HashMap<>();

    private ParticleEngine() {
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    public static <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /** Makes a particle through the provider registered for the options' type; null when none is. */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T extends ParticleOptions> Particle createParticle(T options, Level level, double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<T> provider = (ParticleProvider<T>) PROVIDERS.get(options.getType());
        // Minecraft also adds the new particle to the engine so that it ticks; this stub only
        // returns it.
        return provider == null ? null : provider.createParticle(options, level, x, y, z, xSpeed, ySpeed, zSpeed);
    }
}
