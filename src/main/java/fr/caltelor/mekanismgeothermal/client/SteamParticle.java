package fr.caltelor.mekanismgeothermal.client;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.level.Level;

/**
 * Steam puff sent by the valve and the steam jet: it drifts with the speed it was sent with,
 * rises, slows down and fades out over its lifetime.
 */
public class SteamParticle extends Particle {

    /** The particle's textures, drawn by the renderer. */
    private final SpriteSet sprites;

    SteamParticle(Level level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.sprites = sprites;
        this.lifetime = 30;
        this.friction = 0.92F;
        // Negative gravity: steam is lighter than air and keeps rising.
        this.gravity = -0.1F;
    }

    @Override
    public void tick() {
        super.tick();
        alpha = Math.max(0.0F, 1.0F - (float) age / lifetime);
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {

        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, Level level, double x, double y, double z,
                double xSpeed, double ySpeed, double zSpeed) {
            return new SteamParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}
