// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntityType: makes the block entities
// of its blocks and holds their tickers (the game asks the block for them; the stand-in keeps them here).
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = register("chest",
          new BlockEntityType<>(ChestBlockEntity::new, Set.of(Blocks.CHEST)));
    /**
     * The game's comparator has no block entity ticker and recomputes on scheduled block ticks;
     * this server ticker exists only in the stub.
     */
    public static final BlockEntityType<ComparatorBlockEntity> COMPARATOR = register("comparator",
          new BlockEntityType<>(ComparatorBlockEntity::new, Set.of(Blocks.COMPARATOR)).tickers(null, ComparatorBlockEntity::serverTick));

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;
    private @Nullable BlockEntityTicker<T> clientTicker;
    private @Nullable BlockEntityTicker<T> serverTicker;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = Set.copyOf(validBlocks);
    }

    private static <T extends BlockEntity> BlockEntityType<T> register(String id, BlockEntityType<T> type) {
        return BuiltInRegistries.BLOCK_ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(id), type);
    }

    public @Nullable T create(BlockPos pos, BlockState state) {
        return factory.create(pos, state);
    }

    public boolean isValid(BlockState state) {
        return validBlocks.contains(state.getBlock());
    }

    /** Stand-in: sets the tickers the level runs each tick (null: none on that side). */
    public BlockEntityType<T> tickers(@Nullable BlockEntityTicker<T> client, @Nullable BlockEntityTicker<T> server) {
        this.clientTicker = client;
        this.serverTicker = server;
        return this;
    }

    public @Nullable BlockEntityTicker<T> ticker(boolean clientSide) {
        return clientSide ? clientTicker : serverTicker;
    }

    @Override
    public String toString() {
        return "BlockEntityType{" + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(this) + "}";
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }
}
