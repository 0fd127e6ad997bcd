// Stand-in for Mekanism's mekanism.common.capabilities.holder.slot.IInventorySlotHolder: the IInventorySlot a tile exposes on a side.
package mekanism.common.capabilities.holder.slot;

import java.util.List;
import mekanism.api.inventory.IInventorySlot;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface IInventorySlotHolder {

    /** All of them for a null side; otherwise what the side config exposes there. */
    List<IInventorySlot> getInventorySlots(@Nullable Direction side);
}
