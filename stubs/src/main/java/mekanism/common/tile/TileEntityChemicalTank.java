// Stand-in for Mekanism's chemical tank tile (only the basic tier): one tank, open to automation on every side.
package mekanism.common.tile;

import mekanism.api.IContentsListener;
import mekanism.api.chemical.IChemicalTank;
import mekanism.common.Mekanism;
import mekanism.common.capabilities.chemical.VariableCapacityChemicalTank;
import mekanism.common.capabilities.holder.chemical.ChemicalTankHelper;
import mekanism.common.capabilities.holder.chemical.IChemicalTankHolder;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class TileEntityChemicalTank extends TileEntityMekanism {

    public static final long BASIC_CAPACITY = 64_000;

    private IChemicalTank tank;

    public TileEntityChemicalTank(BlockPos pos, BlockState state) {
        super(Mekanism.BASIC_CHEMICAL_TANK, pos, state);
    }

    @Override
    protected IChemicalTankHolder getInitialChemicalTanks(IContentsListener listener) {
        ChemicalTankHelper builder = ChemicalTankHelper.forSideWithConfig(this);
        tank = builder.addTank(VariableCapacityChemicalTank.create(() -> BASIC_CAPACITY, stack -> true, listener));
        return builder.build();
    }
}
