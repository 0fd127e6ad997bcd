// Stand-in for Mekanism's mekanism.common.registration.impl.ContainerTypeDeferredRegister: registers tile menu types.
package mekanism.common.registration.impl;

import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.inventory.container.type.MekanismContainerType;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ContainerTypeDeferredRegister {

    private final DeferredRegister<MenuType<?>> register;

    public ContainerTypeDeferredRegister(String modid) {
        register = DeferredRegister.create(Registries.MENU, modid);
    }

    public <TILE extends TileEntityMekanism, C extends MekanismTileContainer<TILE>> ContainerTypeRegistryObject<C> register(String name,
          Class<TILE> tileClass, MekanismContainerType.IMekanismContainerFactory<TILE, C> factory) {
        return new ContainerTypeRegistryObject<>(register.register(name, () -> new MekanismContainerType<>(tileClass, factory)));
    }

    public void register(IEventBus bus) {
        register.register(bus);
    }
}
