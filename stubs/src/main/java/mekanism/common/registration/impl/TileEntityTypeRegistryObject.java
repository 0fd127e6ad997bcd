// Stand-in for Mekanism's mekanism.common.registration.impl.TileEntityTypeRegistryObject: a registered tile
// type and the capabilities its tiles answer with themselves.
package mekanism.common.registration.impl;

import java.util.List;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.registries.DeferredHolder;

public class TileEntityTypeRegistryObject<TILE extends TileEntityMekanism> {

    private final DeferredHolder<BlockEntityType<?>, BlockEntityType<TILE>> holder;
    private final List<BlockCapability<?, ?>> simpleCapabilities;

    TileEntityTypeRegistryObject(DeferredHolder<BlockEntityType<?>, BlockEntityType<TILE>> holder, List<BlockCapability<?, ?>> simpleCapabilities) {
        this.holder = holder;
        this.simpleCapabilities = List.copyOf(simpleCapabilities);
    }

    public BlockEntityType<TILE> get() {
        return holder.get();
    }

    public ResourceLocation getId() {
        return holder.getId();
    }

    public List<BlockCapability<?, ?>> getSimpleCapabilities() {
        return simpleCapabilities;
    }
}
