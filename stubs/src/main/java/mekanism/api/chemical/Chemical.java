// Stand-in for Mekanism's mekanism.api.chemical.Chemical: a registered chemical (e.g. mekanism:steam).
package mekanism.api.chemical;

import mekanism.api.MekanismAPI;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Mekanism's chemical is made from a builder with tint, texture and attributes; this stub holds
 * none of these.
 */
public class Chemical {

    public ChemicalStack getStack(long amount) {
        return new ChemicalStack(this, amount);
    }

    public ResourceLocation getRegistryName() {
        return BuiltInRegistries.registry(MekanismAPI.CHEMICAL_REGISTRY_NAME).getKey(this);
    }

    @Override
    public String toString() {
        return String.valueOf(getRegistryName());
    }
}
