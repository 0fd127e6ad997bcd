// Stand-in for NeoForge's net.neoforged.neoforge.items.ItemHandlerHelper: inserting into a whole handler,
// plus the slot insert/extract rules the stand-in handlers share.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {
    }

    /** Into each slot in order; returns what did not fit. */
    public static ItemStack insertItem(IItemHandler handler, ItemStack stack, boolean simulate) {
        for (int slot = 0; slot < handler.getSlots() && !stack.isEmpty(); slot++) {
            stack = handler.insertItem(slot, stack, simulate);
        }
        return stack;
    }

    /** Tops up stacks of the same item first, then fills empty slots; returns what did not fit. */
    public static ItemStack insertItemStacked(IItemHandler handler, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) {
            return stack;
        }
        if (stack.isStackable()) {
            for (int slot = 0; slot < handler.getSlots() && !stack.isEmpty(); slot++) {
                if (ItemStack.isSameItemSameComponents(handler.getStackInSlot(slot), stack)) {
                    stack = handler.insertItem(slot, stack, simulate);
                }
            }
        }
        for (int slot = 0; slot < handler.getSlots() && !stack.isEmpty(); slot++) {
            if (handler.getStackInSlot(slot).isEmpty()) {
                stack = handler.insertItem(slot, stack, simulate);
            }
        }
        return stack;
    }

    /** Stand-in helper: one slot's insert for handlers backed by settable slots. */
    static ItemStack insert(IItemHandlerModifiable handler, int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || !handler.isItemValid(slot, stack)) {
            return stack;
        }
        ItemStack existing = handler.getStackInSlot(slot);
        if (!existing.isEmpty() && !ItemStack.isSameItemSameComponents(existing, stack)) {
            return stack;
        }
        int limit = Math.min(handler.getSlotLimit(slot), stack.getMaxStackSize());
        int moved = Math.min(limit - existing.getCount(), stack.getCount());
        if (moved <= 0) {
            return stack;
        }
        if (!simulate) {
            handler.setStackInSlot(slot, stack.copyWithCount(existing.getCount() + moved));
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    /** Stand-in helper: one slot's extract for handlers backed by settable slots. */
    static ItemStack extract(IItemHandlerModifiable handler, int slot, int amount, boolean simulate) {
        ItemStack existing = handler.getStackInSlot(slot);
        int moved = Math.min(amount, Math.min(existing.getCount(), existing.getMaxStackSize()));
        if (existing.isEmpty() || moved <= 0) {
            return ItemStack.EMPTY;
        }
        if (!simulate) {
            handler.setStackInSlot(slot, moved == existing.getCount() ? ItemStack.EMPTY : existing.copyWithCount(existing.getCount() - moved));
        }
        return existing.copyWithCount(moved);
    }
}
