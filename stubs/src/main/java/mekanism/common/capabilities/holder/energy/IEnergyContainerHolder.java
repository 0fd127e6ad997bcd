// Stand-in for Mekanism's mekanism.common.capabilities.holder.energy.IEnergyContainerHolder: the MachineEnergyContainer<?> a tile exposes on a side.
package mekanism.common.capabilities.holder.energy;

import java.util.List;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface IEnergyContainerHolder {

    /** All of them for a null side; otherwise what the side config exposes there. */
    List<MachineEnergyContainer<?>> getEnergyContainers(@Nullable Direction side);
}
