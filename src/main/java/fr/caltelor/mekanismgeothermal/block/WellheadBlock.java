/*
 * Declares the wellhead block as a Mekanism model-backed tile block that also carries a well tier.
 * The machine type and property adjuster pass straight to the base class, and the tier is fixed
 * when the block is built.
 */
package fr.caltelor.mekanismgeothermal.block;

import fr.caltelor.mekanismgeothermal.tier.WellTier;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;

import java.util.function.UnaryOperator;

import mekanism.common.block.prefab.BlockTile;
import mekanism.common.content.blocktype.Machine;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class WellheadBlock extends BlockTile.BlockTileModel<WellheadBlockEntity, Machine<WellheadBlockEntity>> {

    /**
     * Assigned only in the constructor and read through getTier, so each tier needs its own block
     * instance.
     */
    private final WellTier tier;

    public WellheadBlock(WellTier tier, Machine<WellheadBlockEntity> type, UnaryOperator<BlockBehaviour.Properties> properties) {
        super(type, properties);
        this.tier = tier;
    }

    public WellTier getTier() {
        return this.tier;
    }
}
