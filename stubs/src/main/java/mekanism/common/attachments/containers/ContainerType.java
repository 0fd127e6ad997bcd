// Stand-in for Mekanism's mekanism.common.attachments.containers.ContainerType: a kind of container
// (energy, item, fluid, chemical), the data component that keeps its contents on an item and the
// transmission type of its side config.
package mekanism.common.attachments.containers;

import java.util.List;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.attachments.containers.item.AttachedItems;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.capabilities.fluid.BasicFluidTank;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registries.MekanismDataComponents;
import net.minecraft.core.component.DataComponentType;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class ContainerType<CONTAINER, ATTACHED, HANDLER> {

    public static final ContainerType<MachineEnergyContainer<?>, AttachedContainers<Long>, IEnergyStorage> ENERGY =
          new ContainerType<>(TransmissionType.ENERGY, MekanismDataComponents.ATTACHED_ENERGY);
    public static final ContainerType<BasicFluidTank, AttachedContainers<FluidStack>, IFluidHandler> FLUID =
          new ContainerType<>(TransmissionType.FLUID, MekanismDataComponents.ATTACHED_FLUIDS);
    public static final ContainerType<IChemicalTank, AttachedContainers<ChemicalStack>, IChemicalHandler> CHEMICAL =
          new ContainerType<>(TransmissionType.CHEMICAL, MekanismDataComponents.ATTACHED_CHEMICALS);
    public static final ContainerType<IInventorySlot, AttachedItems, IItemHandler> ITEM =
          new ContainerType<>(TransmissionType.ITEM, MekanismDataComponents.ATTACHED_ITEMS);

    public static final List<ContainerType<?, ?, ?>> TYPES = List.of(ENERGY, FLUID, CHEMICAL, ITEM);

    private final TransmissionType transmissionType;
    private final DeferredHolder<DataComponentType<?>, DataComponentType<ATTACHED>> componentType;

    private ContainerType(TransmissionType transmissionType, DeferredHolder<DataComponentType<?>, DataComponentType<ATTACHED>> componentType) {
        this.transmissionType = transmissionType;
        this.componentType = componentType;
    }

    /**
     * Only the item data component can be read here. Mekanism's ContainerType also builds the
     * handlers and capabilities for items and blocks.
     */
    public DeferredHolder<DataComponentType<?>, DataComponentType<ATTACHED>> getComponentType() {
        return componentType;
    }
}
