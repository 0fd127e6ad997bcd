// Stand-in for Mekanism's mekanism.common.attachments.containers.item.AttachedItems: slot contents kept on an item.
package mekanism.common.attachments.containers.item;

import java.util.List;
import net.minecraft.world.item.ItemStack;

public record AttachedItems(List<ItemStack> containers) {

    public AttachedItems {
        containers = List.copyOf(containers);
    }
}
