/*
 * Registers the mod's two menu types through Mekanism's container register. Each menu type is tied
 * to the block entity class it opens for.
 */
package fr.caltelor.mekanismgeothermal.registry;

import fr.caltelor.mekanismgeothermal.adapter.LogicAdapterBlockEntity;
import fr.caltelor.mekanismgeothermal.menu.LogicAdapterContainer;
import fr.caltelor.mekanismgeothermal.menu.WellheadContainer;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;

import mekanism.common.registration.impl.ContainerTypeDeferredRegister;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;

public final class GeoMenus {

    public static final ContainerTypeDeferredRegister CONTAINERS = new ContainerTypeDeferredRegister("mekanismgeothermal");

    /**
     * The class argument lets the factory find the WellheadBlockEntity when the menu opens.
     * GeoBlockTypes refers to this object through a supplier.
     */
    public static final ContainerTypeRegistryObject<WellheadContainer> WELLHEAD =
          CONTAINERS.register("wellhead", WellheadBlockEntity.class, WellheadContainer::new);

    public static final ContainerTypeRegistryObject<LogicAdapterContainer> LOGIC_ADAPTER =
          CONTAINERS.register("logic_adapter", LogicAdapterBlockEntity.class, LogicAdapterContainer::new);

    private GeoMenus() {
    }
}
