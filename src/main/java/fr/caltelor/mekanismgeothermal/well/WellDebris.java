/*
 * Wraps the wellhead's debris slots: canFit answers on a copy whether a batch of stacks would fit,
 * insertAll stores a batch and returns what didn't fit, and usedSlots and itemCount summarize the
 * contents.
 */
package fr.caltelor.mekanismgeothermal.well;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.inventory.IInventorySlot;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The slots holding what the drill digs out.
 */
public final class WellDebris {

    /**
     * Held by reference, so writes made here act on the wellhead's slots.
     */
    private final List<IInventorySlot> slots;

    WellDebris(List<IInventorySlot> slots) {
        this.slots = slots;
    }

    public List<IInventorySlot> slots() {
        return slots;
    }

    public int getSlots() {
        return slots.size();
    }

    public ItemStack getStackInSlot(int slot) {
        return slots.get(slot).getStack();
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        slots.get(slot).setStack(stack);
    }

    /**
     * Checks on a copy of the slots whether all the stacks would fit.
     */
    public boolean canFit(List<ItemStack> stacks) {
        // Every stack is copied so the simulation never changes the real slots or the caller's
        // stacks; stacks are tried in order into the same copy, so they compete for space.
        ItemStackHandler copy = new ItemStackHandler(slots.size());
        for (int slot = 0; slot < slots.size(); slot++) {
            copy.setStackInSlot(slot, slots.get(slot).getStack().copy());
        }
        for (ItemStack stack : stacks) {
            // insertItemStacked merges into matching stacks before empty slots; a single stack
            // that doesn't fully fit makes the whole batch fail.
            if (!ItemHandlerHelper.insertItemStacked(copy, stack.copy(), false).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fills non-empty slots first and only then the rest, so items join stacks already present.
     *
     * @return what did not fit
     */
    public List<ItemStack> insertAll(List<ItemStack> stacks) {
        // For example, 10 cobblestone with slot 0 empty and slot 2 holding 60 of a 64 limit: pass
        // 0 skips slot 0 and adds 4 to slot 2, then pass 1 puts the other 6 in slot 0.
        List<ItemStack> leftovers = new ArrayList<>();
        for (ItemStack stack : stacks) {
            // Copied so the caller's stacks keep their counts.
            ItemStack left = stack.copy();
            for (int pass = 0; pass < 2 && !left.isEmpty(); pass++) {
                for (IInventorySlot slot : slots) {
                    if (pass == 0 && slot.isEmpty()) {
                        continue;
                    }
                    left = slot.insertItem(left, Action.EXECUTE, AutomationType.INTERNAL);
                    if (left.isEmpty()) {
                        break;
                    }
                }
            }
            if (!left.isEmpty()) {
                leftovers.add(left);
            }
        }
        return leftovers;
    }

    public int usedSlots() {
        int used = 0;
        for (IInventorySlot slot : slots) {
            if (!slot.isEmpty()) {
                used++;
            }
        }
        return used;
    }

    public int itemCount() {
        int total = 0;
        for (IInventorySlot slot : slots) {
            total += slot.getCount();
        }
        return total;
    }
}
