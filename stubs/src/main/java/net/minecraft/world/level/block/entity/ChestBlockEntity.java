// Stand-in for Minecraft's net.minecraft.world.level.block.entity.ChestBlockEntity: a 27-slot Container that
// also answers the item handler capability.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import org.jetbrains.annotations.Nullable;

public class ChestBlockEntity extends BlockEntity implements Container {
    private final ItemStack[] items = new ItemStack[27];

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CHEST, pos, state);
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // The game unpacks a pending loot table and caps the stack at the max stack size; this
        // stub stores it as given.
        items[slot] = stack;
        setChanged();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T, C> @Nullable T getCapability(BlockCapability<T, C> capability, @Nullable C context) {
        return capability == Capabilities.ItemHandler.BLOCK ? (T) new InvWrapper(this) : null;
    }
}
