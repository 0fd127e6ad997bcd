// Stand-in for Minecraft's net.minecraft.world.item.Item (plain: only what the mod and host call).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    private static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final DataComponentMap components;
    private final int maxStackSize;

    public Item(Properties properties) {
        DataComponentMap.Builder builder = DataComponentMap.builder();
        properties.components.forEach((type, value) -> put(builder, type.get(), value));
        this.components = builder.build();
        this.maxStackSize = properties.maxStackSize;
    }

    @SuppressWarnings("unchecked")
    private static <T> void put(DataComponentMap.Builder builder, DataComponentType<T> type, Object value) {
        builder.set(type, (T) value);
    }

    /** The item of a block (its BlockItem), or AIR. */
    public static Item byBlock(Block block) {
        Item item = BY_BLOCK.get(block);
        return item != null ? item : Items.AIR;
    }

    static void registerBlockItem(Block block, Item item) {
        BY_BLOCK.put(block, item);
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** The components every new stack of this item starts with. */
    public DataComponentMap components() {
        return components;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    /** Called when a stack of this item is used on a block; does nothing by default. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties {
        private final Map<Supplier<? extends DataComponentType<?>>, Object> components = new LinkedHashMap<>();
        private int maxStackSize = 64;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(() -> type, value);
            return this;
        }

        /** The type is looked up when the item is made (after the component types are registered). */
        public <T> Properties component(Supplier<? extends DataComponentType<T>> type, T value) {
            components.put(type, value);
            return this;
        }
    }
}
