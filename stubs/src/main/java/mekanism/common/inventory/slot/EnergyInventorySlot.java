// Stand-in for Mekanism's mekanism.common.inventory.slot.EnergyInventorySlot: drains charged items
// (those carrying the ENERGY container component, e.g. the energy tablet) into an energy container.
package mekanism.common.inventory.slot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.common.attachments.containers.AttachedContainers;
import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class EnergyInventorySlot extends BasicInventorySlot {

    private final MachineEnergyContainer<?> container;

    private EnergyInventorySlot(MachineEnergyContainer<?> container, @Nullable IContentsListener listener, int x, int y) {
        super((stack, type) -> type != AutomationType.EXTERNAL || storedIn(stack) == 0, (stack, type) -> true,
              stack -> storedIn(stack) >= 0, listener, x, y);
        this.container = container;
    }

    /**
     * The level supplier is ignored. This stub only drains items that already carry stored energy,
     * while Mekanism's fill-or-convert slot also turns items into energy through its conversion
     * recipes.
     */
    public static EnergyInventorySlot fillOrConvert(MachineEnergyContainer<?> container, Supplier<Level> level,
          @Nullable IContentsListener listener, int x, int y) {
        return new EnergyInventorySlot(container, listener, x, y);
    }

    /** Joules held by the item, or -1 when it holds no energy container. */
    private static long storedIn(ItemStack stack) {
        AttachedContainers<Long> energy = stack.get(ContainerType.ENERGY.getComponentType().get());
        return energy == null ? -1 : energy.containers().stream().mapToLong(Long::longValue).sum();
    }

    /** Moves what the container still takes out of the item in the slot. */
    public void fillContainerOrConvert() {
        ItemStack stack = getStack();
        AttachedContainers<Long> energy = stack.isEmpty() ? null : stack.get(ContainerType.ENERGY.getComponentType().get());
        if (energy == null) {
            return;
        }
        List<Long> left = new ArrayList<>(energy.containers());
        for (int i = 0; i < left.size(); i++) {
            long offered = left.get(i);
            if (offered > 0) {
                long moved = offered - container.insert(offered, Action.EXECUTE, AutomationType.INTERNAL);
                left.set(i, offered - moved);
            }
        }
        if (!left.equals(energy.containers())) {
            stack.set(ContainerType.ENERGY.getComponentType().get(), new AttachedContainers<>(left));
            onContentsChanged();
        }
    }
}
