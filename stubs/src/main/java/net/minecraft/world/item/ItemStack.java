// Stand-in for Minecraft's net.minecraft.world.item.ItemStack (plain: only what the mod and host call).
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import org.jetbrains.annotations.Nullable;

/**
 * A count of an item with its data components (starting as a copy of the item's defaults). Saved as
 * {id, count, components} where components holds only what differs from the item's defaults ("!id" = removed).
 */
public final class ItemStack {
    /**
     * An empty stack for a null item; since setCount and set skip this instance, it never gets a
     * count or components.
     */
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, Map.of());

    private final @Nullable Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new LinkedHashMap<>());
        for (DataComponentType<?> type : this.item.components().keySet()) {
            components.put(type, this.item.components().get(type));
        }
    }

    private ItemStack(@Nullable Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() {
        return item == null || count <= 0 || item == Items.AIR;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    /** Takes up to {@code amount} items off this stack into a new one. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(components));
    }

    public ItemStack copyWithCount(int newCount) {
        ItemStack copy = copy();
        copy.setCount(newCount);
        return copy.isEmpty() ? EMPTY : copy;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(getItem());
        return id != null && TagLoader.contains(tag, id);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    // ---- data components

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> @Nullable T get(Supplier<? extends DataComponentType<? extends T>> type) {
        return get(type.get());
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    /** Sets a component (null removes it); gives back the previous value. */
    @SuppressWarnings("unchecked")
    public <T> @Nullable T set(DataComponentType<? super T> type, @Nullable T value) {
        if (this == EMPTY) {
            return null;
        }
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public <T> @Nullable T set(Supplier<? extends DataComponentType<? super T>> type, @Nullable T value) {
        return set(type.get(), value);
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    public boolean has(Supplier<? extends DataComponentType<?>> type) {
        return has(type.get());
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T remove(DataComponentType<? extends T> type) {
        return this == EMPTY ? null : (T) components.remove(type);
    }

    /** A snapshot of every component this stack carries. */
    public DataComponentMap getComponents() {
        // Builds a new map from this stack's values on each call, so later changes to the stack do
        // not show in it; the game's getComponents hands back the stack's own component map, and
        // an empty one for an empty stack.
        DataComponentMap.Builder builder = DataComponentMap.builder();
        components.forEach((type, value) -> put(builder, type, value));
        return builder.build();
    }

    /** Sets every component of the map on this stack. */
    public void applyComponents(DataComponentMap map) {
        if (this != EMPTY) {
            for (DataComponentType<?> type : map.keySet()) {
                components.put(type, map.get(type));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void put(DataComponentMap.Builder builder, DataComponentType<T> type, Object value) {
        builder.set(type, (T) value);
    }

    public InteractionResult useOn(UseOnContext context) {
        // Hands the context straight to the item; the game's ItemStack.useOn also refuses block
        // use that adventure-mode rules forbid and counts a successful use in the player's
        // statistics.
        return getItem().useOn(context);
    }

    // ---- saving

    public Tag save(HolderLookup.Provider registries) {
        // The registries argument is not used here or in parse: values go through plain NbtOps,
        // where the game encodes with the registries' serialization context.
        if (isEmpty()) {
            throw new IllegalStateException("Cannot encode empty ItemStack");
        }
        CompoundTag tag = new CompoundTag();
        tag.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(item)));
        tag.putInt("count", count);
        CompoundTag patch = new CompoundTag();
        DataComponentMap defaults = item.components();
        for (DataComponentType<?> type : defaults.keySet()) {
            if (!components.containsKey(type)) {
                patch.put("!" + BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type), new CompoundTag());
            }
        }
        components.forEach((type, value) -> {
            if (!Objects.equals(defaults.get(type), value)) {
                encode(type, value).ifPresent(encoded -> patch.put(String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type)), encoded));
            }
        });
        if (!patch.getAllKeys().isEmpty()) {
            tag.put("components", patch);
        }
        return tag;
    }

    /** An empty compound for an empty stack. */
    public Tag saveOptional(HolderLookup.Provider registries) {
        return isEmpty() ? new CompoundTag() : save(registries);
    }

    @SuppressWarnings("unchecked")
    private static <T> Optional<Tag> encode(DataComponentType<T> type, Object value) {
        Codec<T> codec = type.codec();
        return codec == null ? Optional.empty() : codec.encodeStart(NbtOps.INSTANCE, (T) value).result();
    }

    /** Reads a saved stack; empty when the tag is not a stack of a known item. */
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag compound) || !compound.contains("id")) {
            return Optional.empty();
        }
        ResourceLocation id = ResourceLocation.tryParse(compound.getString("id"));
        Item item = id == null ? Items.AIR : BuiltInRegistries.ITEM.get(id);
        // The count is taken as stored with no range check, whereas the game's stack codec accepts
        // only counts from 1 to 99.
        int count = compound.contains("count") ? compound.getInt("count") : 1;
        ItemStack stack = new ItemStack(item, count);
        if (stack.isEmpty()) {
            return Optional.empty();
        }
        CompoundTag patch = compound.getCompound("components");
        for (String key : patch.getAllKeys()) {
            boolean removed = key.startsWith("!");
            ResourceLocation typeId = ResourceLocation.tryParse(removed ? key.substring(1) : key);
            DataComponentType<?> type = typeId == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(typeId);
            if (type == null) {
                continue;
            }
            if (removed) {
                stack.components.remove(type);
            } else {
                decode(stack, type, patch.get(key));
            }
        }
        return Optional.of(stack);
    }

    private static <T> void decode(ItemStack stack, DataComponentType<T> type, Tag tag) {
        if (type.codec() != null) {
            type.codec().parse(NbtOps.INSTANCE, tag).result().ifPresent(value -> stack.components.put(type, value));
        }
    }

    /** EMPTY for an empty compound or an unreadable stack. */
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return parse(registries, tag).orElse(EMPTY);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
