// Stand-in for Minecraft's net.minecraft.core.particles.ParticleType (plain: only what the mod and host call).
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    protected ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }
}
