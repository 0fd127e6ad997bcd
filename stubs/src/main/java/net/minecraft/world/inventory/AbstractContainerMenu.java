// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: an open menu's slots.
// Stand-in sync: broadcastChanges() copies slot contents into the linked client-side menu (see {@link #remote}).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {

    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    @Nullable
    private final MenuType<?> menuType;
    /** Stand-in: the client side of this menu, updated by broadcastChanges(). */
    @Nullable
    public AbstractContainerMenu remote;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** The 27 main slots then the 9 hotbar slots of a player inventory, vanilla layout. */
    protected void addPlayerInventory(Inventory inventory, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + row * 9 + 9, x + col * 18, y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, x + col * 18, y + 58));
        }
    }

    public abstract boolean stillValid(Player player);

    /** Shift-click on slot {@code index}. */
    public abstract ItemStack quickMoveStack(Player player, int index);

    /** Pushes the server-side state to the client side. */
    public void broadcastChanges() {
        if (remote != null) {
            for (int i = 0; i < slots.size() && i < remote.slots.size(); i++) {
                Slot mine = slots.get(i);
                Slot theirs = remote.slots.get(i);
                if (mine.container == null || theirs.container != mine.container || theirs.getContainerSlot() != mine.getContainerSlot()) {
                    theirs.set(mine.getItem().copy());
                }
            }
        }
    }

    public void removed(Player player) {
        remote = null;
    }

    /** Moves {@code stack} into slots [start, end): first onto matching stacks, then into empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        int before = stack.getCount();
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                if (slot.hasItem() == (pass == 0)) {
                    ItemStack left = slot.safeInsert(stack.copy());
                    stack.setCount(left.getCount());
                }
            }
        }
        return stack.getCount() != before;
    }
}
