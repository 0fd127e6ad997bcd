// Stand-in for Minecraft's net.minecraft.world.level.Level: blocks, block entities and entities of one
// dimension kept in maps, ticked by tick(); redstone is read from direct neighbours only.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;
import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = dimensionKey("overworld");
    public static final ResourceKey<Level> NETHER = dimensionKey("the_nether");
    public static final ResourceKey<Level> END = dimensionKey("the_end");

    public final boolean isClientSide;
    /**
     * Seeded with zero, so every level rolls the same numbers on every run, which the game's level
     * random does not.
     */
    public final RandomSource random = RandomSource.create(0L);
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> dimensionKey(String path) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(path));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.standIn();
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    /**
     * Fixed for every dimension here, whereas the game takes the build height from the dimension
     * type (the Nether, for one, spans 0 to 256).
     */
    public int getMinBuildHeight() {
        return -64;
    }

    public int getMaxBuildHeight() {
        return 320;
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight();
    }

    /** Every position inside the build height is loaded. */
    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos);
    }

    public boolean shouldTickBlocksAt(BlockPos pos) {
        return isLoaded(pos);
    }

    /** The block at a position nothing was set at (the generator's). */
    protected BlockState generatedState(BlockPos pos) {
        return Blocks.AIR.defaultBlockState();
    }

    // ---- blocks

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        BlockState state = blocks.get(pos);
        return state != null ? state : generatedState(pos);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    /** Flags: Block.UPDATE_NEIGHBORS notifies the six neighbours. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        pos = pos.immutable();
        blocks.put(pos, state);
        if (!old.is(state.getBlock())) {
            old.onRemove(this, pos, state, false);
        } else if (blockEntities.get(pos) != null) {
            blockEntities.get(pos).setBlockState(state);
        }
        if (state.getBlock() instanceof EntityBlock entityBlock && blockEntities.get(pos) == null) {
            BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
            if (blockEntity != null) {
                setBlockEntity(blockEntity);
            }
        }
        state.onPlace(this, pos, old, false);
        // Only UPDATE_NEIGHBORS is honoured: other flag bits are ignored, and neighbours never get
        // the shape updates the game sends them after a block change.
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(pos, state.getBlock());
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always leaves air and ignores isMoving; the game puts back the block of the fluid that
        // was there, so a waterlogged block leaves water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public boolean destroyBlock(BlockPos pos, boolean drop) {
        return destroyBlock(pos, drop, null);
    }

    /** Removes the block; with drop, its drops (Block.getDrops, with the entity's main hand as tool) pop out. */
    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (drop && this instanceof ServerLevel server) {
            ItemStack tool = breaker instanceof LivingEntity living ? living.getMainHandItem() : ItemStack.EMPTY;
            Block.getDrops(state, server, pos, getBlockEntity(pos), breaker, tool).forEach(stack -> Block.popResource(this, pos, stack));
        }
        // Leaves plain air with no break particles or sound, where the game leaves the fluid's
        // block and plays the break effect.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    // ---- block entities

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Puts a block entity into the level (replacing the one at its position) and calls its onLoad(). */
    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        BlockEntity old = blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) {
            old.setRemoved();
        }
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }

    public <T, C> @Nullable T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        return getCapability(capability, pos, null, null, context);
    }

    public <T, C> @Nullable T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable BlockState state,
          @Nullable BlockEntity blockEntity, @Nullable C context) {
        // Only the block entity is asked and the state argument is unused, so a capability a block
        // provides without a block entity is null here, unlike NeoForge's lookup of providers
        // registered per block.
        BlockEntity target = blockEntity != null ? blockEntity : getBlockEntity(pos);
        if (target == null) {
            return null;
        }
        return target.getCapability(capability, context);
    }

    // ---- redstone

    /** The signal the block at pos gives towards the block at pos.relative(direction.getOpposite()). */
    public int getSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (getSignal(pos.relative(direction), direction) > 0) {
                return true;
            }
        }
        return false;
    }

    /** Tells the six neighbours of pos that the block there changed. */
    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            getBlockState(neighbor).neighborChanged(this, neighbor, block, pos, false);
        }
    }

    // ---- entities

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    /** Stand-in: the entities in the level. */
    public List<Entity> entities() {
        return Collections.unmodifiableList(entities);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(area) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    // ---- effects (no client here: nothing to show)

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /**
     * Unless interaction is NONE, blocks within the radius whose blast resistance is below the blast's
     * remaining strength are removed (without drops). Entities within twice the radius are hurt, less with
     * distance (item entities are destroyed).
     */
    public void explode(@Nullable Entity source, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator calculator,
          double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        if (isClientSide) {
            return;
        }
        if (interaction != ExplosionInteraction.NONE) {
            BlockPos center = BlockPos.containing(x, y, z);
            int r = (int) Math.ceil(radius);
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        BlockPos pos = center.offset(dx, dy, dz);
                        BlockState state = getBlockState(pos);
                        // The game traces rays whose strength fades as they pass blocks; here a
                        // sphere is used instead: with radius 4, a block of resistance 6 needs (6
                        // + 0.3) × 0.3 = 1.89 below 4 minus its distance, so only blocks nearer
                        // than 2.11 go; the fire flag and the calculator are never read.
                        float remaining = radius - (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                        if (!state.isAir() && (state.getBlock().getExplosionResistance() + 0.3F) * 0.3F < remaining) {
                            setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                        }
                    }
                }
            }
        }
        DamageSource damage = damageSource != null ? damageSource
              : new DamageSource(Holder.direct(new DamageType("explosion", 0.1F)));
        double reach = radius * 2.0;
        for (Entity entity : new ArrayList<>(entities)) {
            double distance = Math.sqrt(entity.distanceToSqr(x, y, z));
            if (entity != source && distance <= reach) {
                double impact = 1.0 - distance / reach;
                // The game scales impact by how much of the entity the blast can see and also
                // knocks it back; here only distance counts, so radius 4 gives reach 8, and an
                // entity 4 away gets impact 0.5 and (0.25 + 0.5) / 2 × 7 × 8 + 1 = 22 damage.
                entity.hurt(damage, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            }
        }
    }

    // ---- ticking

    /** One game tick: game time +1, every block entity's ticker for this side, then every entity. */
    public void tick() {
        gameTime++;
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            if (!blockEntity.isRemoved()) {
                tickBlockEntity(blockEntity);
            }
        }
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockEntityTicker<T> ticker = (BlockEntityTicker<T>) blockEntity.getType().ticker(isClientSide);
        if (ticker != null) {
            ticker.tick(this, blockEntity.getBlockPos(), blockEntity.getBlockState(), blockEntity);
        }
    }

    public enum ExplosionInteraction {
        NONE,
        BLOCK
    }
}
