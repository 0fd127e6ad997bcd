// Stand-in for Mekanism's mekanism.common.registration.impl.BlockDeferredRegister: registers blocks with their items.
package mekanism.common.registration.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Supplier;
import mekanism.common.item.block.ItemBlockTooltip;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class BlockDeferredRegister {

    private final DeferredRegister<Block> blocks;
    private final DeferredRegister<Item> items;
    private final List<BlockRegistryObject<?, ?>> entries = new ArrayList<>();

    public BlockDeferredRegister(String modid) {
        blocks = DeferredRegister.create(Registries.BLOCK, modid);
        items = DeferredRegister.create(Registries.ITEM, modid);
    }

    public <B extends Block> BlockRegistryObject<B, BlockItem> register(String name, Supplier<? extends B> block) {
        return register(name, block, BlockItem::new);
    }

    public <B extends Block> BlockRegistryObject<B, ItemBlockTooltip<B>> registerDetails(String name, Supplier<? extends B> block) {
        return register(name, block, (b, properties) -> new ItemBlockTooltip<>(b, true, properties));
    }

    public <B extends Block, I extends Item> BlockRegistryObject<B, I> register(String name, Supplier<? extends B> block,
          BiFunction<B, Item.Properties, I> itemCreator) {
        DeferredHolder<Block, B> blockHolder = blocks.register(name, block);
        DeferredHolder<Item, I> itemHolder = items.register(name, () -> itemCreator.apply(blockHolder.get(), new Item.Properties()));
        BlockRegistryObject<B, I> entry = new BlockRegistryObject<>(blockHolder, itemHolder);
        entries.add(entry);
        return entry;
    }

    public List<BlockRegistryObject<?, ?>> getPrimaryEntries() {
        return Collections.unmodifiableList(entries);
    }

    public void register(IEventBus bus) {
        blocks.register(bus);
        items.register(bus);
    }
}
