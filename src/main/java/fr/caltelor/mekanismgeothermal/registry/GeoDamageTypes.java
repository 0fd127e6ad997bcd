/*
 * Declares the steam jet damage type key, registers its definition during data bootstrap, and
 * builds damage sources for it from a level's registries.
 */
package fr.caltelor.mekanismgeothermal.registry;

import fr.caltelor.mekanismgeothermal.MekanismGeothermal;

import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;

public final class GeoDamageTypes {

    public static final ResourceKey<DamageType> STEAM_JET = ResourceKey.create(Registries.DAMAGE_TYPE, MekanismGeothermal.rl("steam_jet"));

    private GeoDamageTypes() {
    }

    public static void bootstrap(BootstrapContext<DamageType> context) {
        // Message id mekanismgeothermal.steam_jet, with an exhaustion of 0.1 per hit.
        context.register(STEAM_JET, new DamageType("mekanismgeothermal.steam_jet", 0.1F));
    }

    public static DamageSource source(ServerLevel level, ResourceKey<DamageType> key) {
        // Throws if the level's damage type registry lacks the key, for example if the
        // bootstrapped data is not present.
        return new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(key));
    }
}
