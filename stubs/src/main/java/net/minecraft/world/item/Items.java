// Stand-in for Minecraft's net.minecraft.world.item.Items: the vanilla items the mod and the stand-in world
// name, registered under their minecraft ids when this class loads (items of blocks are BlockItems).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    /**
     * AIR is a BlockItem of Blocks.AIR here, while in the game it is a separate air item type.
     */
    public static final Item AIR = block("air", Blocks.AIR);
    public static final Item STONE = block("stone", Blocks.STONE);
    public static final Item COBBLESTONE = block("cobblestone", Blocks.COBBLESTONE);
    public static final Item DEEPSLATE = block("deepslate", Blocks.DEEPSLATE);
    public static final Item COBBLED_DEEPSLATE = block("cobbled_deepslate", Blocks.COBBLED_DEEPSLATE);
    public static final Item DIRT = block("dirt", Blocks.DIRT);
    public static final Item BEDROCK = block("bedrock", Blocks.BEDROCK);
    public static final Item IRON_ORE = block("iron_ore", Blocks.IRON_ORE);
    public static final Item REINFORCED_DEEPSLATE = block("reinforced_deepslate", Blocks.REINFORCED_DEEPSLATE);
    public static final Item SPAWNER = block("spawner", Blocks.SPAWNER);
    public static final Item TRIAL_SPAWNER = block("trial_spawner", Blocks.TRIAL_SPAWNER);
    public static final Item VAULT = block("vault", Blocks.VAULT);
    public static final Item BUDDING_AMETHYST = block("budding_amethyst", Blocks.BUDDING_AMETHYST);
    public static final Item CHEST = block("chest", Blocks.CHEST);
    public static final Item COMPARATOR = block("comparator", Blocks.COMPARATOR);
    public static final Item REDSTONE_BLOCK = block("redstone_block", Blocks.REDSTONE_BLOCK);
    public static final Item REDSTONE_LAMP = block("redstone_lamp", Blocks.REDSTONE_LAMP);
    public static final Item REDSTONE = block("redstone", Blocks.REDSTONE_WIRE);
    public static final Item REDSTONE_TORCH = block("redstone_torch", Blocks.REDSTONE_TORCH);
    public static final Item LEVER = block("lever", Blocks.LEVER);
    public static final Item TARGET = block("target", Blocks.TARGET);
    public static final Item BARRIER = block("barrier", Blocks.BARRIER);
    public static final Item FURNACE = block("furnace", Blocks.FURNACE);
    public static final Item CAMPFIRE = block("campfire", Blocks.CAMPFIRE);
    public static final Item CRACKED_STONE_BRICKS = block("cracked_stone_bricks", Blocks.CRACKED_STONE_BRICKS);
    public static final Item RED_CONCRETE = block("red_concrete", Blocks.RED_CONCRETE);
    public static final Item DIAMOND = item("diamond", new Item.Properties());
    public static final Item RAW_IRON = item("raw_iron", new Item.Properties());
    public static final Item BUCKET = item("bucket", new Item.Properties().stacksTo(16));
    /**
     * Both pickaxes are plain items that only stack to 1, whereas in the game they are pickaxes
     * with durability and mining speed.
     */
    public static final Item IRON_PICKAXE = item("iron_pickaxe", new Item.Properties().stacksTo(1));
    public static final Item NETHERITE_PICKAXE = item("netherite_pickaxe", new Item.Properties().stacksTo(1));

    private Items() {
    }

    private static Item block(String id, Block block) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(id), new BlockItem(block, new Item.Properties()));
    }

    private static Item item(String id, Item.Properties properties) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(id), new Item(properties));
    }
}
