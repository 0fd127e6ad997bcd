// Stand-in for Mekanism's mekanism.common.registration.impl.TileEntityTypeDeferredRegister: registers tile types
// (named after their block) with their tickers and simple capabilities.
package mekanism.common.registration.impl;

import java.util.ArrayList;
import java.util.List;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.registries.DeferredRegister;

public class TileEntityTypeDeferredRegister {

    private final DeferredRegister<BlockEntityType<?>> register;

    public TileEntityTypeDeferredRegister(String modid) {
        register = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, modid);
    }

    public <TILE extends TileEntityMekanism> TileEntityTypeBuilder<TILE> mekBuilder(BlockRegistryObject<?, ?> block,
          BlockEntityType.BlockEntitySupplier<TILE> factory) {
        return new TileEntityTypeBuilder<>(block, factory);
    }

    /** Makes {@code from} resolve to {@code to} in the tile type registry (old saves). */
    public void addAlias(ResourceLocation from, ResourceLocation to) {
        BuiltInRegistries.BLOCK_ENTITY_TYPE.addAlias(from, to);
    }

    public void register(IEventBus bus) {
        register.register(bus);
    }

    public class TileEntityTypeBuilder<TILE extends TileEntityMekanism> {

        private final BlockRegistryObject<?, ?> block;
        private final BlockEntityType.BlockEntitySupplier<TILE> factory;
        private final List<BlockCapability<?, ?>> simple = new ArrayList<>();
        private BlockEntityTicker<TILE> clientTicker;
        private BlockEntityTicker<TILE> serverTicker;

        private TileEntityTypeBuilder(BlockRegistryObject<?, ?> block, BlockEntityType.BlockEntitySupplier<TILE> factory) {
            this.block = block;
            this.factory = factory;
        }

        public TileEntityTypeBuilder<TILE> clientTicker(BlockEntityTicker<TILE> ticker) {
            clientTicker = ticker;
            return this;
        }

        public TileEntityTypeBuilder<TILE> serverTicker(BlockEntityTicker<TILE> ticker) {
            serverTicker = ticker;
            return this;
        }

        /** The tiles answer {@code capability} with themselves. */
        public TileEntityTypeBuilder<TILE> withSimple(Capabilities.SimpleCapability<?> capability) {
            simple.add(capability.block());
            return this;
        }

        public TileEntityTypeRegistryObject<TILE> build() {
            BlockEntityTicker<TILE> client = clientTicker;
            BlockEntityTicker<TILE> server = serverTicker;
            return new TileEntityTypeRegistryObject<>(register.register(block.getId().getPath(),
                  () -> new BlockEntityType<>(factory, java.util.Set.of(block.value())).tickers(client, server)), simple);
        }
    }
}
