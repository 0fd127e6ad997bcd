// Stand-in for Mekanism's mekanism.common.registration.impl.BlockRegistryObject: a registered block and its item.
package mekanism.common.registration.impl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;
import mekanism.common.attachments.containers.ContainerType;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;

public class BlockRegistryObject<BLOCK extends Block, ITEM extends Item> implements Holder<Block>, ItemLike {

    private final DeferredHolder<Block, BLOCK> block;
    private final DeferredHolder<Item, ITEM> item;
    private final ItemHolder itemHolder = new ItemHolder();

    public BlockRegistryObject(DeferredHolder<Block, BLOCK> block, DeferredHolder<Item, ITEM> item) {
        this.block = block;
        this.item = item;
    }

    public BLOCK get() {
        return block.get();
    }

    @Override
    public Block value() {
        return block.get();
    }

    @Override
    public Optional<ResourceKey<Block>> unwrapKey() {
        return block.unwrapKey();
    }

    public ResourceLocation getId() {
        return block.getId();
    }

    public ITEM getItem() {
        return item.get();
    }

    @Override
    public Item asItem() {
        return item.get();
    }

    public BlockRegistryObject<BLOCK, ITEM> forItemHolder(Consumer<ItemHolder> configure) {
        configure.accept(itemHolder);
        return this;
    }

    /** Containers the item carries on its own (without the block's tile). */
    public static class ItemHolder {

        private final Map<ContainerType<?, ?, ?>, Supplier<?>> attachmentOnly = new LinkedHashMap<>();

        /**
         * This stub only records the supplier in a private map that nothing reads, so no
         * containers reach the item, unlike Mekanism, which gives the item these containers.
         */
        public ItemHolder addAttachmentOnlyContainers(ContainerType<?, ?, ?> type, Supplier<?> containers) {
            attachmentOnly.put(type, containers);
            return this;
        }
    }
}
