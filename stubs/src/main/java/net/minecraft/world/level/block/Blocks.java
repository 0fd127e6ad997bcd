// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: the vanilla blocks the mod, its game tests
// and the stand-in world name, with the few vanilla facts the jobs need (destroy time, blast resistance,
// drops without a loot table file), registered under their minecraft ids when this class loads.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air().noLootTable()));
    /**
     * The game has no dropsItem; stone's loot table file gives cobblestone, or stone with Silk
     * Touch.
     */
    public static final Block STONE = register("stone", new Block(stone(1.5F, 6.0F).dropsItem(() -> Blocks.COBBLESTONE)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(stone(2.0F, 6.0F)));
    public static final Block DEEPSLATE = register("deepslate", new Block(stone(3.0F, 6.0F).mapColor(MapColor.DEEPSLATE)
          .dropsItem(() -> Blocks.COBBLED_DEEPSLATE)));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", new Block(stone(3.5F, 6.0F).mapColor(MapColor.DEEPSLATE)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F, 3600000.0F).noLootTable()));
    public static final Block IRON_ORE = register("iron_ore", new Block(stone(3.0F, 3.0F).dropsItem(() -> Items.RAW_IRON)));
    public static final Block REINFORCED_DEEPSLATE = register("reinforced_deepslate", new Block(stone(55.0F, 1200.0F)
          .mapColor(MapColor.DEEPSLATE).noLootTable()));
    public static final Block SPAWNER = register("spawner", new Block(stone(5.0F, 5.0F).noOcclusion().noLootTable()));
    public static final Block TRIAL_SPAWNER = register("trial_spawner", new Block(stone(50.0F, 50.0F).noOcclusion().noLootTable()));
    public static final Block VAULT = register("vault", new Block(stone(50.0F, 50.0F).noOcclusion().noLootTable()));
    /**
     * The game uses BuddingAmethystBlock, which grows amethyst buds on random ticks; here it is a
     * plain Block.
     */
    public static final Block BUDDING_AMETHYST = register("budding_amethyst", new Block(Properties.of().strength(1.5F)
          .pushReaction(PushReaction.DESTROY).noLootTable()));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().mapColor(MapColor.WOOD).strength(2.5F)
          .sound(SoundType.WOOD)));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, liquid(MapColor.WATER)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, liquid(MapColor.FIRE)));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new PoweredBlock(Properties.of().mapColor(MapColor.FIRE)
          .strength(5.0F, 6.0F).sound(SoundType.METAL)));
    public static final Block REDSTONE_LAMP = register("redstone_lamp", new RedstoneLampBlock(Properties.of().strength(0.3F)));
    public static final Block COMPARATOR = register("comparator", new ComparatorBlock(Properties.of().strength(0.0F)));
    /**
     * In the game wire, torch, lever and target are their own Block subclasses with redstone
     * logic; here all four are plain Blocks.
     */
    public static final Block REDSTONE_WIRE = register("redstone_wire", new Block(Properties.of().strength(0.0F)
          .dropsItem(() -> Items.REDSTONE)));
    public static final Block REDSTONE_TORCH = register("redstone_torch", new Block(Properties.of().strength(0.0F)));
    public static final Block LEVER = register("lever", new Block(Properties.of().strength(0.5F)));
    public static final Block TARGET = register("target", new Block(Properties.of().strength(0.5F)));
    public static final Block BARRIER = register("barrier", new Block(Properties.of().strength(-1.0F, 3600000.8F).noLootTable()));
    public static final Block FURNACE = register("furnace", new Block(stone(3.5F, 3.5F)));
    public static final Block CAMPFIRE = register("campfire", new Block(Properties.of().mapColor(MapColor.WOOD).strength(2.0F)));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", new Block(stone(1.5F, 6.0F)));
    public static final Block RED_CONCRETE = register("red_concrete", new Block(stone(1.8F, 1.8F)));

    static {
        // the items of these blocks (Item.byBlock) exist once Items has loaded
        try {
            // The game's Blocks class does not load Items; its bootstrap loads the block and item
            // registries itself.
            Class.forName(Items.class.getName(), true, Blocks.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Blocks() {
    }

    private static Properties stone(float destroyTime, float resistance) {
        return Properties.of().mapColor(MapColor.STONE).strength(destroyTime, resistance).requiresCorrectToolForDrops();
    }

    private static Properties liquid(MapColor color) {
        return Properties.of().mapColor(color).strength(100.0F).replaceable().noLootTable();
    }

    private static Block register(String id, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(id), block);
    }
}
