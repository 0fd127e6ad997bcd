// Stand-in for Mekanism's mekanism.common.inventory.slot.InputInventorySlot: filled from outside, never emptied by automation.
package mekanism.common.inventory.slot;

import java.util.function.Predicate;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class InputInventorySlot extends BasicInventorySlot {

    private InputInventorySlot(Predicate<ItemStack> validator, @Nullable IContentsListener listener, int x, int y) {
        super((stack, type) -> type != AutomationType.EXTERNAL, (stack, type) -> true, validator, listener, x, y);
    }

    public static InputInventorySlot at(Predicate<ItemStack> validator, @Nullable IContentsListener listener, int x, int y) {
        return new InputInventorySlot(validator, listener, x, y);
    }
}
