package fr.caltelor.mekanismgeothermal.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Steel casing that lines a drilled column. It has no behaviour of its own: the wellhead places
 * it and recognises it by its block (see WellheadBlockEntity.isCasing).
 */
public class WellCasingBlock extends Block {

    public WellCasingBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
