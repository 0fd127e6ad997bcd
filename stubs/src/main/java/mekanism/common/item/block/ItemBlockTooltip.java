// Stand-in for Mekanism's mekanism.common.item.block.ItemBlockTooltip: the block item of a Mekanism block
// (the stand-in shows no tooltip, so the details flag is not kept).
package mekanism.common.item.block;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

public class ItemBlockTooltip<BLOCK extends Block> extends BlockItem {

    public ItemBlockTooltip(BLOCK block, boolean hasDetails, Properties properties) {
        super(block, properties);
    }
}
