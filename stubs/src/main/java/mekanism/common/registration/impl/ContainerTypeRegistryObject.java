// Stand-in for Mekanism's mekanism.common.registration.impl.ContainerTypeRegistryObject: a registered menu type.
package mekanism.common.registration.impl;

import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.inventory.container.type.MekanismContainerType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredHolder;

public class ContainerTypeRegistryObject<C extends MekanismTileContainer<?>> {

    private final DeferredHolder<MenuType<?>, ? extends MekanismContainerType<?, C>> holder;

    public ContainerTypeRegistryObject(DeferredHolder<MenuType<?>, ? extends MekanismContainerType<?, C>> holder) {
        this.holder = holder;
    }

    public MekanismContainerType<?, C> get() {
        return holder.get();
    }

    public ResourceLocation getId() {
        return holder.getId();
    }
}
