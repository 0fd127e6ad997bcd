/*
 * Declares the logic adapter block as a Mekanism tile block tied to its block entity type. The
 * type object and the property adjuster go unchanged to the base class, which supplies all
 * behaviour.
 */
package fr.caltelor.mekanismgeothermal.block;

import fr.caltelor.mekanismgeothermal.adapter.LogicAdapterBlockEntity;

import java.util.function.UnaryOperator;

import mekanism.common.block.prefab.BlockTile;
import mekanism.common.content.blocktype.BlockTypeTile;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class LogicAdapterBlock extends BlockTile<LogicAdapterBlockEntity, BlockTypeTile<LogicAdapterBlockEntity>> {

    public LogicAdapterBlock(BlockTypeTile<LogicAdapterBlockEntity> type, UnaryOperator<BlockBehaviour.Properties> properties) {
        super(type, properties);
    }
}
