/*
 * Builds block loot tables for the mod's blocks. Wellheads and the logic adapter drop themselves
 * with chosen block-entity data components copied onto the item, and the steel well casing drops
 * itself plainly. generate registers one table per block through add or dropSelf, and
 * keepingComponents builds each data-keeping table. getKnownBlocks hands the base class the full
 * block list, which each of these tables is expected to cover.
 */
package fr.caltelor.mekanismgeothermal.datagen;

import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.registry.GeoDataComponents;

import java.util.Set;

import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.registries.MekanismDataComponents;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.CopyComponentsFunction;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

public class GeoBlockLootProvider extends BlockLootSubProvider {

    public GeoBlockLootProvider(HolderLookup.Provider registries) {
        // The empty set marks no item as explosion resistant, so every table built through
        // applyExplosionCondition or dropSelf drops only if the block survives the explosion.
        // Passing all feature flags keeps every block in scope.
        super(Set.of(), FeatureFlags.REGISTRY.allFlags(), registries);
    }

    @Override
    protected void generate() {
        // Wellheads keep Mekanism's machine data and their own target depth and slot layout when broken.
        GeoBlocks.WELLHEADS.values().forEach(block -> add(block.get(), keepingComponents(block.get(),
                MekanismDataComponents.EJECTOR.get(),
                MekanismDataComponents.OWNER.get(),
                MekanismDataComponents.REDSTONE_CONTROL.get(),
                MekanismDataComponents.SECURITY.get(),
                MekanismDataComponents.SIDE_CONFIG.get(),
                MekanismDataComponents.UPGRADES.get(),
                ContainerType.ENERGY.getComponentType().get(),
                ContainerType.ITEM.getComponentType().get(),
                ContainerType.FLUID.getComponentType().get(),
                ContainerType.CHEMICAL.getComponentType().get(),
                GeoDataComponents.TARGET_Y.get(),
                GeoDataComponents.SLOT_LAYOUT.get())));
        // The casing carries no data, so it drops as a bare item.
        dropSelf(GeoBlocks.STEEL_WELL_CASING.get());
        // The adapter keeps only its owner and security settings; its other state is lost on
        // break.
        add(GeoBlocks.GEOTHERMAL_LOGIC_ADAPTER.get(), keepingComponents(GeoBlocks.GEOTHERMAL_LOGIC_ADAPTER.get(),
                MekanismDataComponents.OWNER.get(), MekanismDataComponents.SECURITY.get()));
    }

    /**
     * Builds a single pool that rolls exactly once and yields the block's own item. Each listed
     * component type is copied from the block entity onto that item. With no types given, the item
     * drops with nothing copied.
     */
    private LootTable.Builder keepingComponents(Block block, net.minecraft.core.component.DataComponentType<?>... components) {
        CopyComponentsFunction.Builder copy = CopyComponentsFunction.copyComponents(CopyComponentsFunction.Source.BLOCK_ENTITY);
        for (net.minecraft.core.component.DataComponentType<?> component : components) {
            copy.include(component);
        }
        return LootTable.lootTable().withPool(applyExplosionCondition(block, LootPool.lootPool()
                .setRolls(ConstantValue.exactly(1)).add(LootItem.lootTableItem(block).apply(copy))));
    }

    @Override
    protected Iterable<Block> getKnownBlocks() {
        // Registered blocks come from the register's primary entries, unwrapped from their
        // holders.
        return GeoBlocks.BLOCKS.getPrimaryEntries().stream().map(Holder::value).toList();
    }
}
