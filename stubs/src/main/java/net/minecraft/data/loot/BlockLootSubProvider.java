// Stand-in for Minecraft's net.minecraft.data.loot.BlockLootSubProvider (plain: collects one loot table per block).
package net.minecraft.data.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.ExplosionCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

public abstract class BlockLootSubProvider {
    private final Set<Item> explosionResistant;
    protected final HolderLookup.Provider registries;
    private final Map<Block, LootTable.Builder> tables = new HashMap<>();

    protected BlockLootSubProvider(Set<Item> explosionResistant, FeatureFlagSet enabledFeatures, HolderLookup.Provider registries) {
        this.explosionResistant = explosionResistant;
        this.registries = registries;
    }

    protected abstract void generate();

    /** The blocks that must each get a table. */
    protected abstract Iterable<Block> getKnownBlocks();

    protected void add(Block block, LootTable.Builder table) {
        tables.put(block, table);
    }

    /** A one-roll table dropping the block itself, lost in explosions. */
    protected void dropSelf(Block block) {
        add(block, LootTable.lootTable().withPool(applyExplosionCondition(block, LootPool.lootPool()
                .setRolls(ConstantValue.exactly(1)).add(LootItem.lootTableItem(block)))));
    }

    /** Adds the survives-explosion condition unless the item is explosion resistant. */
    protected LootPool.Builder applyExplosionCondition(ItemLike item, LootPool.Builder pool) {
        return explosionResistant.contains(item.asItem()) ? pool : pool.when(ExplosionCondition.survivesExplosion());
    }

    /**
     * Runs {@link #generate()} and hands each known block's table to {@code output} under its id
     * {@code <namespace>:blocks/<path>}; throws when a known block got none.
     */
    public void generate(BiConsumer<ResourceLocation, LootTable.Builder> output) {
        tables.clear();
        generate();
        for (Block block : getKnownBlocks()) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            LootTable.Builder table = tables.get(block);
            if (table == null) {
                throw new IllegalStateException("Missing loottable for " + id);
            }
            output.accept(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath()), table);
        }
    }
}
