// Stand-in for Mekanism's mekanism.common.inventory.container.MekanismContainer: a menu with tracked values
// (copied into the linked client-side menu on broadcastChanges) and Mekanism's shift-click rules.
package mekanism.common.inventory.container;

import java.util.ArrayList;
import java.util.List;
import mekanism.common.inventory.container.sync.ISyncableData;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class MekanismContainer extends AbstractContainerMenu {

    protected final Inventory inv;
    private final List<ISyncableData> trackedData = new ArrayList<>();

    protected MekanismContainer(ContainerTypeRegistryObject<?> type, int id, Inventory inv) {
        super(type.get(), id);
        this.inv = inv;
    }

    public void track(ISyncableData data) {
        trackedData.add(data);
    }

    protected int getInventoryXOffset() {
        return 8;
    }

    protected int getInventoryYOffset() {
        return 84;
    }

    protected void addInventorySlots(Inventory inventory) {
        addPlayerInventory(inventory, getInventoryXOffset(), getInventoryYOffset());
    }

    /**
     * Mekanism sends only the tracked values that changed to the client in a packet; here every
     * value is copied straight into the linked client menu, paired by list position.
     */
    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        if (remote instanceof MekanismContainer client) {
            for (int i = 0; i < trackedData.size() && i < client.trackedData.size(); i++) {
                client.trackedData.get(i).set(trackedData.get(i).get());
            }
        }
    }

    /**
     * From the player's inventory: into one slot of the block, a stack of the same item with room first,
     * else the first empty slot that takes it. From the block: into the player's inventory.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem() || !slot.mayPickup(player)) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem().copy();
        ItemStack original = stack.copy();
        if (slot.container == inv) {
            Slot target = findTarget(stack, true);
            if (target == null) {
                target = findTarget(stack, false);
            }
            if (target == null) {
                return ItemStack.EMPTY;
            }
            // Only this one slot takes the stack and the rest stays put; Mekanism's container goes
            // on to fill further slots and, when none take it, moves it between hotbar and main
            // inventory.
            stack = target.safeInsert(stack);
        } else {
            int first = firstPlayerSlot();
            moveItemStackTo(stack, first, slots.size(), false);
        }
        if (stack.getCount() == original.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return original;
    }

    private Slot findTarget(ItemStack stack, boolean matching) {
        for (Slot target : slots) {
            if (target.container != inv && target.hasItem() == matching && target.mayPlace(stack)
                  && (!matching || ItemStack.isSameItemSameComponents(target.getItem(), stack)
                                   && target.getItem().getCount() < target.getMaxStackSize(stack))) {
                return target;
            }
        }
        return null;
    }

    private int firstPlayerSlot() {
        for (Slot slot : slots) {
            if (slot.container == inv) {
                return slot.index;
            }
        }
        return slots.size();
    }
}
