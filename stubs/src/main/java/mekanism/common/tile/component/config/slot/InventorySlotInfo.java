// Stand-in for Mekanism's mekanism.common.tile.component.config.slot.InventorySlotInfo: the slots one data type exposes.
package mekanism.common.tile.component.config.slot;

import java.util.List;
import mekanism.api.inventory.IInventorySlot;

/**
 * Holds input and output flags and an unmodifiable copy of one data type's slots.
 */
public class InventorySlotInfo {

    private final boolean canInput;
    private final boolean canOutput;
    private final List<IInventorySlot> slots;

    public InventorySlotInfo(boolean canInput, boolean canOutput, List<IInventorySlot> slots) {
        this.canInput = canInput;
        this.canOutput = canOutput;
        this.slots = List.copyOf(slots);
    }

    public InventorySlotInfo(boolean canInput, boolean canOutput, IInventorySlot... slots) {
        this(canInput, canOutput, List.of(slots));
    }

    public boolean canInput() {
        return canInput;
    }

    public boolean canOutput() {
        return canOutput;
    }

    public List<IInventorySlot> getSlots() {
        return slots;
    }
}
