// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour: the block's properties and
// the overridable hooks the world calls (through BlockState).
package net.minecraft.world.level.block.state;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import org.jetbrains.annotations.Nullable;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** Stand-in: the properties the block was made with. */
    public Properties properties() {
        return properties;
    }

    public float getExplosionResistance() {
        return properties.explosionResistance;
    }

    protected FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    protected boolean isSignalSource(BlockState state) {
        return false;
    }

    /** {@code direction} points from the block reading the signal towards this block. */
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    protected boolean hasAnalogOutputSignal(BlockState state) {
        return false;
    }

    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        return 0;
    }

    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
          boolean movedByPiston) {
    }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    /** Removes the block entity when the block itself changes. */
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.hasBlockEntity() && !state.is(newState.getBlock())) {
            level.removeBlockEntity(pos);
        }
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public static class Properties {
        private MapColor mapColor = MapColor.NONE;
        private SoundType soundType = SoundType.STONE;
        private float destroyTime;
        private float explosionResistance;
        private boolean requiresCorrectToolForDrops;
        private boolean canOcclude = true;
        private boolean air;
        private boolean replaceable;
        private boolean noLootTable;
        private PushReaction pushReaction = PushReaction.NORMAL;
        private @Nullable Supplier<? extends ItemLike> drops;

        public static Properties of() {
            return new Properties();
        }

        public Properties mapColor(MapColor mapColor) {
            this.mapColor = mapColor;
            return this;
        }

        public Properties sound(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0, explosionResistance);
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties requiresCorrectToolForDrops() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties noOcclusion() {
            this.canOcclude = false;
            return this;
        }

        public Properties pushReaction(PushReaction pushReaction) {
            this.pushReaction = pushReaction;
            return this;
        }

        public Properties air() {
            this.air = true;
            // Unlike the game's air(), which sets only the air flag, this also marks the block
            // replaceable, so a block built with air() reports isReplaceable() true without a
            // replaceable() call.
            return replaceable();
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties noLootTable() {
            this.noLootTable = true;
            return this;
        }

        /** Stand-in: what the block drops when no loot table file exists (the vanilla fact). */
        public Properties dropsItem(Supplier<? extends ItemLike> drops) {
            this.drops = drops;
            return this;
        }

        public float destroyTime() {
            return destroyTime;
        }

        public boolean isAir() {
            return air;
        }

        public boolean isReplaceable() {
            return replaceable;
        }

        public boolean hasNoLootTable() {
            return noLootTable;
        }

        public PushReaction pushReaction() {
            return pushReaction;
        }

        public @Nullable Supplier<? extends ItemLike> drops() {
            return drops;
        }
    }
}
