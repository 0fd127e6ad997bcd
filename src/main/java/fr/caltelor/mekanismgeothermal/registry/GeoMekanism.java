/*
 * Holds a lazy reference to Mekanism's own steam chemical, looked up by id in Mekanism's chemical
 * registry rather than registered here.
 */
package fr.caltelor.mekanismgeothermal.registry;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class GeoMekanism {

    /**
     * The id is in the mekanism namespace, so it resolves only if Mekanism registers steam under
     * that name.
     */
    public static final DeferredHolder<Chemical, Chemical> STEAM = DeferredHolder.create(
          MekanismAPI.CHEMICAL_REGISTRY_NAME, ResourceLocation.fromNamespaceAndPath("mekanism", "steam"));

    private GeoMekanism() {
    }
}
