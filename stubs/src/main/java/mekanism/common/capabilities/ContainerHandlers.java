// Stand-in for the capability wrappers Mekanism puts around a tile's containers: what one face hands out
// to automation (AutomationType.EXTERNAL), limited to filling and/or emptying by the face's mode.
package mekanism.common.capabilities;

import java.util.List;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.energy.IEnergyConversionHelper;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.capabilities.fluid.BasicFluidTank;
import mekanism.common.tile.component.config.ConfigInfo;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import org.jetbrains.annotations.Nullable;

public final class ContainerHandlers {

    private static final AutomationType EXTERNAL = AutomationType.EXTERNAL;

    private ContainerHandlers() {
    }

    @Nullable
    public static IItemHandler items(List<IInventorySlot> slots, ConfigInfo.Exposed exposed) {
        return slots.isEmpty() ? null : new IItemHandler() {
            @Override
            public int getSlots() {
                return slots.size();
            }

            @Override
            public ItemStack getStackInSlot(int slot) {
                return slots.get(slot).getStack();
            }

            @Override
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                return exposed.canInput() ? slots.get(slot).insertItem(stack, Action.get(!simulate), EXTERNAL) : stack;
            }

            @Override
            public ItemStack extractItem(int slot, int amount, boolean simulate) {
                return exposed.canOutput() ? slots.get(slot).extractItem(amount, Action.get(!simulate), EXTERNAL) : ItemStack.EMPTY;
            }

            @Override
            public int getSlotLimit(int slot) {
                return slots.get(slot).getLimit(ItemStack.EMPTY);
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return slots.get(slot).isItemValid(stack);
            }
        };
    }

    /** Forge Energy outside, Joules inside. */
    @Nullable
    public static IEnergyStorage energy(List<MachineEnergyContainer<?>> containers, ConfigInfo.Exposed exposed) {
        IEnergyConversionHelper.IEnergyConversion fe = IEnergyConversionHelper.INSTANCE.feConversion();
        return containers.isEmpty() ? null : new IEnergyStorage() {
            @Override
            public int receiveEnergy(int toReceive, boolean simulate) {
                if (!exposed.canInput() || toReceive <= 0) {
                    return 0;
                }
                long joules = fe.convertFrom(toReceive);
                long left = joules;
                for (MachineEnergyContainer<?> container : containers) {
                    left = container.insert(left, Action.get(!simulate), EXTERNAL);
                }
                return (int) Math.min(toReceive, fe.convertTo(joules - left));
            }

            @Override
            public int extractEnergy(int toExtract, boolean simulate) {
                if (!exposed.canOutput() || toExtract <= 0) {
                    return 0;
                }
                long wanted = fe.convertFrom(toExtract);
                long taken = 0;
                for (MachineEnergyContainer<?> container : containers) {
                    taken += container.extract(wanted - taken, Action.get(!simulate), EXTERNAL);
                }
                return (int) Math.min(toExtract, fe.convertTo(taken));
            }

            @Override
            public int getEnergyStored() {
                return (int) Math.min(Integer.MAX_VALUE, fe.convertTo(containers.stream().mapToLong(MachineEnergyContainer::getEnergy).sum()));
            }

            @Override
            public int getMaxEnergyStored() {
                return (int) Math.min(Integer.MAX_VALUE, fe.convertTo(containers.stream().mapToLong(MachineEnergyContainer::getMaxEnergy).sum()));
            }

            @Override
            public boolean canExtract() {
                return exposed.canOutput();
            }

            @Override
            public boolean canReceive() {
                return exposed.canInput();
            }
        };
    }

    @Nullable
    public static IFluidHandler fluids(List<BasicFluidTank> tanks, ConfigInfo.Exposed exposed) {
        return tanks.isEmpty() ? null : new IFluidHandler() {
            @Override
            public int getTanks() {
                return tanks.size();
            }

            @Override
            public FluidStack getFluidInTank(int tank) {
                return tanks.get(tank).getFluid();
            }

            @Override
            public int getTankCapacity(int tank) {
                return tanks.get(tank).getCapacity();
            }

            @Override
            public boolean isFluidValid(int tank, FluidStack stack) {
                return tanks.get(tank).isFluidValid(stack);
            }

            @Override
            public int fill(FluidStack resource, FluidAction action) {
                if (!exposed.canInput()) {
                    return 0;
                }
                FluidStack left = resource;
                for (BasicFluidTank tank : tanks) {
                    left = tank.insert(left, Action.get(action.execute()), EXTERNAL);
                }
                return resource.getAmount() - left.getAmount();
            }

            @Override
            public FluidStack drain(FluidStack resource, FluidAction action) {
                for (BasicFluidTank tank : tanks) {
                    if (FluidStack.isSameFluidSameComponents(tank.getFluid(), resource)) {
                        return drain(resource.getAmount(), action);
                    }
                }
                return FluidStack.EMPTY;
            }

            @Override
            public FluidStack drain(int maxDrain, FluidAction action) {
                for (BasicFluidTank tank : exposed.canOutput() ? tanks : List.<BasicFluidTank>of()) {
                    FluidStack taken = tank.extract(maxDrain, Action.get(action.execute()), EXTERNAL);
                    if (!taken.isEmpty()) {
                        return taken;
                    }
                }
                return FluidStack.EMPTY;
            }
        };
    }

    @Nullable
    public static IChemicalHandler chemicals(List<IChemicalTank> tanks, ConfigInfo.Exposed exposed) {
        return tanks.isEmpty() ? null : new IChemicalHandler() {
            @Override
            public int getChemicalTanks() {
                return tanks.size();
            }

            @Override
            public ChemicalStack getChemicalInTank(int tank) {
                return tanks.get(tank).getStack();
            }

            @Override
            public ChemicalStack insertChemical(ChemicalStack stack, Action action) {
                ChemicalStack left = stack;
                for (IChemicalTank tank : exposed.canInput() ? tanks : List.<IChemicalTank>of()) {
                    left = tank.insert(left, action, EXTERNAL);
                }
                return left;
            }

            @Override
            public ChemicalStack extractChemical(long amount, Action action) {
                for (IChemicalTank tank : exposed.canOutput() ? tanks : List.<IChemicalTank>of()) {
                    ChemicalStack taken = tank.extract(amount, action, EXTERNAL);
                    if (!taken.isEmpty()) {
                        return taken;
                    }
                }
                return ChemicalStack.EMPTY;
            }
        };
    }
}
