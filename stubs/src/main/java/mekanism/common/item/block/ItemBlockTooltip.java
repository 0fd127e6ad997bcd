// Stand-in for Mekanism's mekanism.common.item.block.ItemBlockTooltip: a block item whose tooltip shows the
// block type's description.
package mekanism.common.item.block;

import mekanism.common.block.prefab.BlockTile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.Nullable;

public class ItemBlockTooltip<BLOCK extends Block> extends BlockItem {

    private final boolean hasDetails;

    public ItemBlockTooltip(BLOCK block, boolean hasDetails, Properties properties) {
        super(block, properties);
        this.hasDetails = hasDetails;
    }

    public boolean hasDetails() {
        return hasDetails;
    }

    /** The description line of the block type, when the block has one. */
    @Nullable
    public Component getDescription() {
        return getBlock() instanceof BlockTile<?, ?> tile ? tile.getType().getDescription().translate() : null;
    }
}
