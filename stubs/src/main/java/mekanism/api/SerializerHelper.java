// Stand-in for Mekanism's mekanism.api.SerializerHelper (item stacks whose count may pass the normal cap).
package mekanism.api;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class SerializerHelper {

    private SerializerHelper() {
    }

    /** Reads a stack; the count is taken from the tag as it is, whatever its size. */
    public static ItemStack parseOversizedOptional(HolderLookup.Provider registries, CompoundTag tag) {
        if (tag.isEmpty()) {
            return ItemStack.EMPTY;
        }
        int count = tag.getInt("count");
        ItemStack stack = ItemStack.parseOptional(registries, tag);
        if (!stack.isEmpty() && count > 0) {
            stack.setCount(count);
        }
        return stack;
    }

    public static CompoundTag saveOversized(HolderLookup.Provider registries, ItemStack stack) {
        CompoundTag tag = (CompoundTag) stack.save(registries);
        tag.putInt("count", stack.getCount());
        return tag;
    }
}
