// Stand-in for Mekanism's mekanism.common.tile.prefab.TileEntityConfigurableMachine: a tile with a side
// configuration (for the transmission types of the block's side config attribute) and an ejector.
package mekanism.common.tile.prefab;

import java.util.List;
import mekanism.common.block.attribute.Attributes;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.component.TileComponentConfig;
import mekanism.common.tile.component.TileComponentEjector;
import mekanism.common.tile.component.config.ConfigInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public abstract class TileEntityConfigurableMachine extends TileEntityMekanism {

    protected TileComponentConfig configComponent;
    protected TileComponentEjector ejectorComponent;

    public TileEntityConfigurableMachine(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
        Attributes.AttributeSideConfig sides = getBlockType().get(Attributes.AttributeSideConfig.class);
        configComponent = new TileComponentConfig(this, sides == null ? List.of() : sides.types());
    }

    public TileComponentConfig getConfig() {
        return configComponent;
    }

    /** Types without side config expose everything, the others what the face's mode gives. */
    @Override
    @Nullable
    public ConfigInfo.Exposed getExposed(TransmissionType type, Direction side) {
        if (configComponent == null || configComponent.getConfig(type) == null) {
            return super.getExposed(type, side);
        }
        return configComponent.getExposed(type, side);
    }
}
