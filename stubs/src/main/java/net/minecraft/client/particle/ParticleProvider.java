// Stand-in for Minecraft's net.minecraft.client.particle.ParticleProvider: makes a particle for its type.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface ParticleProvider<T extends ParticleOptions> {
    @Nullable
    Particle createParticle(T options, Level level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed);
}
