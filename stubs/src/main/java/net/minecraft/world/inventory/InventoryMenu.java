// Stand-in for Minecraft's net.minecraft.world.inventory.InventoryMenu: the menu a player has open by
// default, showing their own inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {

    public InventoryMenu(Inventory inventory) {
        super(null, 0);
        addPlayerInventory(inventory, 8, 84);
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    /** Moves between the main inventory (0..26) and the hotbar (27..35). */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem().copy();
        ItemStack original = stack.copy();
        boolean moved = index < 27 ? moveItemStackTo(stack, 27, 36, false) : moveItemStackTo(stack, 0, 27, false);
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return moved ? original : ItemStack.EMPTY;
    }
}
