// Stand-in for Mekanism's mekanism.common.inventory.slot.OutputInventorySlot: only the machine fills it.
package mekanism.common.inventory.slot;

import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import org.jetbrains.annotations.Nullable;

public class OutputInventorySlot extends BasicInventorySlot {

    private OutputInventorySlot(@Nullable IContentsListener listener, int x, int y) {
        super((stack, type) -> true, (stack, type) -> type == AutomationType.INTERNAL, stack -> true, listener, x, y);
    }

    public static OutputInventorySlot at(@Nullable IContentsListener listener, int x, int y) {
        return new OutputInventorySlot(listener, x, y);
    }
}
