// Stand-in for Mekanism's own content (mekanism.common.Mekanism): the chemical mekanism:steam, the items the
// mod and its tests name (configurator, upgrades, energy tablet), the steel casing block, a basic chemical
// tank and Mekanism's data components, registered through DeferredRegisters.
package mekanism.common;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import mekanism.api.MekanismAPI;
import mekanism.api.Upgrade;
import mekanism.api.chemical.Chemical;
import mekanism.api.text.ILangEntry;
import mekanism.common.attachments.containers.AttachedContainers;
import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.block.prefab.BlockTile;
import mekanism.common.content.blocktype.BlockTypeTile;
import mekanism.common.item.ItemConfigurator;
import mekanism.common.item.ItemUpgrade;
import mekanism.common.registration.impl.BlockDeferredRegister;
import mekanism.common.registration.impl.BlockRegistryObject;
import mekanism.common.registration.impl.TileEntityTypeDeferredRegister;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.tile.TileEntityChemicalTank;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class Mekanism {

    public static final String MODID = MekanismAPI.MEKANISM_MODID;

    public static final DeferredRegister<Chemical> CHEMICALS = DeferredRegister.create(MekanismAPI.CHEMICAL_REGISTRY_NAME, MODID);
    public static final DeferredHolder<Chemical, Chemical> STEAM = CHEMICALS.register("steam", Chemical::new);

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, MODID);
    public static final DeferredHolder<Item, ItemConfigurator> CONFIGURATOR = ITEMS.register("configurator", () -> new ItemConfigurator(new Item.Properties()));
    public static final Map<Upgrade, DeferredHolder<Item, ItemUpgrade>> UPGRADES = new EnumMap<>(Upgrade.class);
    /** Holds energy in its ENERGY container component (empty when made). */
    public static final DeferredHolder<Item, Item> ENERGY_TABLET = ITEMS.register("energy_tablet",
          () -> new Item(new Item.Properties().stacksTo(1).component(ContainerType.ENERGY.getComponentType(), new AttachedContainers<>(List.of(0L)))));

    static {
        for (Upgrade upgrade : Upgrade.values()) {
            UPGRADES.put(upgrade, ITEMS.register("upgrade_" + upgrade.getSerializedName(), () -> new ItemUpgrade(upgrade, new Item.Properties())));
        }
    }

    public static final BlockDeferredRegister BLOCKS = new BlockDeferredRegister(MODID);
    public static final TileEntityTypeDeferredRegister TILES = new TileEntityTypeDeferredRegister(MODID);

    public static final BlockRegistryObject<Block, BlockItem> STEEL_CASING = BLOCKS.register("steel_casing",
          () -> new Block(BlockBehaviour.Properties.of().strength(3.5F, 9F)));

    private static final ILangEntry CHEMICAL_TANK_DESCRIPTION = () -> "description.mekanism.chemical_tank";
    public static final BlockTypeTile<TileEntityChemicalTank> CHEMICAL_TANK_TYPE = BlockTypeTile.BlockTileBuilder
          .createBlock(() -> Mekanism.CHEMICAL_TANK_TILE, CHEMICAL_TANK_DESCRIPTION).build();
    public static final BlockRegistryObject<BlockTile<TileEntityChemicalTank, BlockTypeTile<TileEntityChemicalTank>>, BlockItem> BASIC_CHEMICAL_TANK =
          BLOCKS.register("basic_chemical_tank", () -> new BlockTile<>(CHEMICAL_TANK_TYPE, properties -> properties));
    public static final TileEntityTypeRegistryObject<TileEntityChemicalTank> CHEMICAL_TANK_TILE = TILES
          .mekBuilder(BASIC_CHEMICAL_TANK, TileEntityChemicalTank::new)
          .serverTicker(TileEntityMekanism::tickServer)
          .build();

    private Mekanism() {
    }

    /** Registers Mekanism's own content on the mod bus (called by the stand-in loader before the mod is built). */
    public static void registerStandIn(IEventBus modBus) {
        MekanismDataComponents.DATA_COMPONENTS.register(modBus);
        CHEMICALS.register(modBus);
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        TILES.register(modBus);
    }
}
