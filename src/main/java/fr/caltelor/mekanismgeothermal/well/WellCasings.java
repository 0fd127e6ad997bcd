/*
 * Gives count-level operations over the wellhead's casing slots: setCount and insert fill slots
 * front to back, consume empties them back to front, and capacity is the sum of each slot's limit
 * for a steel casing.
 */
package fr.caltelor.mekanismgeothermal.well;

import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;

import java.util.List;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.inventory.IInventorySlot;

import net.minecraft.world.item.ItemStack;

/**
 * The wellhead's casing slots, holding the steel casings the drill uses.
 */
public final class WellCasings {

    public static boolean isCasing(ItemStack stack) {
        return stack.is(GeoBlocks.STEEL_WELL_CASING.asItem());
    }

    /**
     * Held by reference, so changes made here act on the wellhead's own slots.
     */
    private final List<IInventorySlot> slots;

    WellCasings(List<IInventorySlot> slots) {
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

    public int getCount() {
        int count = 0;
        for (IInventorySlot slot : slots) {
            count += slot.getCount();
        }
        return count;
    }

    /**
     * Total number of casings the slots can hold.
     */
    public int getCapacity() {
        // Measured with a one-casing stack; for example, two slots each limited to 64 give 128.
        ItemStack casing = new ItemStack(GeoBlocks.STEEL_WELL_CASING.asItem());
        int capacity = 0;
        for (IInventorySlot slot : slots) {
            capacity += slot.getLimit(casing);
        }
        return capacity;
    }

    /**
     * Spreads the given number of casings over the slots, front first.
     */
    public void setCount(int count) {
        // With two 64-casing slots, 100 becomes 64 then 36; 200 is clamped to 128 and a negative
        // count to 0.
        int left = Math.clamp(count, 0, getCapacity());
        for (IInventorySlot slot : slots) {
            int amount = Math.min(left, slot.getLimit(new ItemStack(GeoBlocks.STEEL_WELL_CASING.asItem())));
            // Slots left over once the count is spent are emptied, so earlier contents never
            // survive.
            slot.setStack(amount > 0 ? new ItemStack(GeoBlocks.STEEL_WELL_CASING.asItem(), amount) : ItemStack.EMPTY);
            left -= amount;
        }
    }

    /**
     * Consumes from the last slot backwards.
     */
    public boolean consume(int amount) {
        // All or nothing: asking for 3 while 2 are held returns false and removes none.
        if (getCount() < amount) {
            return false;
        }
        // Taking from the back keeps the front slots full, matching the layout setCount builds.
        for (int i = slots.size() - 1; i >= 0 && amount > 0; i--) {
            IInventorySlot slot = slots.get(i);
            amount -= slot.shrinkStack(Math.min(amount, slot.getCount()), Action.EXECUTE);
        }
        return true;
    }

    /**
     * Inserts into the slots in order and returns what didn't fit.
     */
    ItemStack insert(ItemStack stack) {
        ItemStack left = stack;
        for (IInventorySlot slot : slots) {
            left = slot.insertItem(left, Action.EXECUTE, AutomationType.INTERNAL);
            if (left.isEmpty()) {
                break;
            }
        }
        return left;
    }
}
