// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntity: the data of a block at a
// position, saved to NBT and moved to/from item components.
package net.minecraft.world.level.block.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import org.jetbrains.annotations.Nullable;

public class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    protected @Nullable Level level;
    protected boolean remove;
    private BlockState blockState;
    /** Components given by an item that the block entity did not take as its own. */
    private DataComponentMap components = DataComponentMap.EMPTY;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public @Nullable Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    /** The game marks the chunk for saving; the stand-in keeps everything in memory. */
    public void setChanged() {
    }

    public void setRemoved() {
        this.remove = true;
    }

    public boolean isRemoved() {
        return remove;
    }

    public void clearRemoved() {
        this.remove = false;
    }

    /** Called by the level when the block entity is put into it. */
    public void onLoad() {
    }

    /** Stand-in of the capability providers registered for this type: null (none) by default. */
    public <T, C> @Nullable T getCapability(BlockCapability<T, C> capability, @Nullable C context) {
        return null;
    }

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    }

    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
    }

    public final void loadCustomOnly(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
    }

    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    /** With the type id and the position, as chunks store it. */
    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = saveWithoutMetadata(registries);
        tag.putString("id", String.valueOf(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type)));
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        return tag;
    }

    /** Makes the block entity named by the tag's "id" and loads it; null when the id is unknown. */
    public static @Nullable BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.Provider registries) {
        BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ResourceLocation.parse(tag.getString("id")));
        BlockEntity blockEntity = type == null ? null : type.create(pos, state);
        if (blockEntity != null) {
            blockEntity.loadWithComponents(tag, registries);
        }
        return blockEntity;
    }

    protected void applyImplicitComponents(DataComponentInput input) {
    }

    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
    }

    /** Takes what it needs from the components (applyImplicitComponents) and keeps the rest. */
    public final void applyComponents(DataComponentMap map) {
        Set<DataComponentType<?>> used = new HashSet<>();
        applyImplicitComponents(new DataComponentInput() {
            @Override
            public <T> @Nullable T get(DataComponentType<T> type) {
                used.add(type);
                return map.get(type);
            }
        });
        DataComponentMap.Builder rest = DataComponentMap.builder();
        map.keySet().stream().filter(type -> !used.contains(type)).forEach(type -> copy(rest, map, type));
        components = rest.build();
        setChanged();
    }

    public final void applyComponentsFromItemStack(ItemStack stack) {
        applyComponents(stack.getComponents());
    }

    public final DataComponentMap collectComponents() {
        DataComponentMap.Builder builder = DataComponentMap.builder().addAll(components);
        collectImplicitComponents(builder);
        return builder.build();
    }

    public DataComponentMap components() {
        return components;
    }

    private static <T> void copy(DataComponentMap.Builder builder, DataComponentMap map, DataComponentType<T> type) {
        builder.set(type, map.get(type));
    }

    /** Read access to the components being applied. */
    public interface DataComponentInput {
        <T> @Nullable T get(DataComponentType<T> type);

        default <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
            @SuppressWarnings("unchecked")
            T value = (T) get((DataComponentType<Object>) type);
            return value != null ? value : fallback;
        }
    }
}
