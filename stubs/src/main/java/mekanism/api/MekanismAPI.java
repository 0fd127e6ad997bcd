// Stand-in for Mekanism's mekanism.api.MekanismAPI (only the chemical registry key).
package mekanism.api;

import mekanism.api.chemical.Chemical;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class MekanismAPI {

    public static final String MEKANISM_MODID = "mekanism";
    public static final ResourceKey<Registry<Chemical>> CHEMICAL_REGISTRY_NAME =
          ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath(MEKANISM_MODID, "chemical"));

    private MekanismAPI() {
    }
}
