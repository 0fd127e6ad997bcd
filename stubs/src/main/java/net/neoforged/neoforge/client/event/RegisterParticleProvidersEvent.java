// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent: binds particle providers.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterParticleProvidersEvent extends Event implements IModBusEvent {

    /** The registration gets the sprite set named after the type's registry id. */
    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type,
            ParticleEngine.SpriteParticleRegistration<T> registration) {
        ParticleEngine.register(type, registration.create(new SpriteSet(BuiltInRegistries.PARTICLE_TYPE.getKey(type))));
    }
}
