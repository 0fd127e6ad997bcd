/*
 * Declares the wellhead's three sound events in a NeoForge deferred register, which must be
 * attached to the mod event bus before the holders resolve; each event is variable-range, so how
 * far it is heard follows the volume it is played at.
 */
package fr.caltelor.mekanismgeothermal.registry;

import fr.caltelor.mekanismgeothermal.MekanismGeothermal;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GeoSounds {

    /**
     * Must stay above the holders: static fields initialize in order, and register() reads this
     * field.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, "mekanismgeothermal");

    public static final DeferredHolder<SoundEvent, SoundEvent> VALVE = register("wellhead.valve");
    public static final DeferredHolder<SoundEvent, SoundEvent> DRILL = register("wellhead.drill");
    public static final DeferredHolder<SoundEvent, SoundEvent> STEAM_JET = register("wellhead.steam_jet");

    private GeoSounds() {}

    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(MekanismGeothermal.rl(name)));
    }
}
