// Stand-in for Mekanism's mekanism.common.capabilities.holder.chemical.IChemicalTankHolder: the IChemicalTank a tile exposes on a side.
package mekanism.common.capabilities.holder.chemical;

import java.util.List;
import mekanism.api.chemical.IChemicalTank;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface IChemicalTankHolder {

    /** All of them for a null side; otherwise what the side config exposes there. */
    List<IChemicalTank> getTanks(@Nullable Direction side);
}
