// Stand-in for NeoForge's net.neoforged.neoforge.items.wrapper.InvWrapper: a vanilla Container seen as an
// item handler.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Inherits isItemValid, so every stack is accepted here, whereas NeoForge's InvWrapper asks the
 * container's canPlaceItem before inserting.
 */
public class InvWrapper extends ItemStackHandler {
    private final Container container;

    public InvWrapper(Container container) {
        super(0);
        this.container = container;
    }

    @Override
    public int getSlots() {
        return container.getContainerSize();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return container.getItem(slot);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        container.setItem(slot, stack);
        container.setChanged();
    }

    @Override
    public int getSlotLimit(int slot) {
        return container.getMaxStackSize();
    }
}
