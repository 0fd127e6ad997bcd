// Stand-in for Mekanism's mekanism.common.tile.component.ITileComponent: a part of a tile that saves itself
// under its own key and may tick.
package mekanism.common.tile.component;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface ITileComponent {

    /** The key of this component's compound in the tile's tag. */
    String getComponentKey();

    CompoundTag serialize(HolderLookup.Provider registries);

    void deserialize(CompoundTag tag, HolderLookup.Provider registries);

    /** Server tick, after the tile's own update. */
    default void tickServer() {
    }

    default void collectImplicitComponents(DataComponentMap.Builder builder) {
    }

    default void applyImplicitComponents(BlockEntity.DataComponentInput input) {
    }
}
