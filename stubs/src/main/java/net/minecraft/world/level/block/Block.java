// Stand-in for Minecraft's net.minecraft.world.level.block.Block: a block type with its states, its item and
// its drops (read from data/<ns>/loot_table/blocks/<path>.json on the classpath, else the vanilla fact).
package net.minecraft.world.level.block;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ClasspathResources;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jetbrains.annotations.Nullable;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;
    private static final Map<Block, Optional<JsonObject>> LOOT_TABLES = new HashMap<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    /** A shape from pixel coordinates (0..16). */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    /** Stand-in of the placement hook (the game passes a BlockPlaceContext): the state to place. */
    public @Nullable BlockState getStateForPlacement(Level level, BlockPos pos, @Nullable LivingEntity placer, Direction clickedFace) {
        return defaultBlockState();
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    @Override
    public Item asItem() {
        return Item.byBlock(this);
    }

    /** Drops an item entity at the block's centre. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (!level.isClientSide && !stack.isEmpty()) {
            // The item appears exactly at the centre and does not move, whereas the game offsets
            // it at random, gives it random motion and checks the doTileDrops rule first.
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
        }
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity) {
        return getDrops(state, level, pos, blockEntity, null, ItemStack.EMPTY);
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity,
          @Nullable Entity entity, ItemStack tool) {
        Block block = state.getBlock();
        List<ItemStack> drops = new ArrayList<>();
        // The game runs the whole loot table with conditions and weights; here conditions, weights
        // and the entity and tool arguments are not read.
        if (block.properties().hasNoLootTable()) {
            return drops;
        }
        Optional<JsonObject> table = block.lootTable();
        if (table.isEmpty()) {
            Supplier<? extends ItemLike> vanilla = block.properties().drops();
            // With no table file the block drops itself (or its drops item), where the game drops
            // nothing for a missing table.
            ItemStack stack = new ItemStack(vanilla != null ? vanilla.get() : block);
            if (!stack.isEmpty()) {
                drops.add(stack);
            }
            return drops;
        }
        JsonArray pools = table.get().has("pools") ? table.get().getAsJsonArray("pools") : new JsonArray();
        for (JsonElement poolElement : pools) {
            JsonObject pool = poolElement.getAsJsonObject();
            int rolls = number(pool.get("rolls"), level);
            for (int i = 0; i < rolls; i++) {
                for (JsonElement entryElement : pool.getAsJsonArray("entries")) {
                    JsonObject entry = entryElement.getAsJsonObject();
                    if (entry.get("type").getAsString().equals("minecraft:item")) {
                        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString())));
                        applyFunctions(stack, entry, blockEntity, level);
                        if (!stack.isEmpty()) {
                            drops.add(stack);
                        }
                        break; // one entry per roll: the first item entry
                    }
                }
            }
        }
        return drops;
    }

    private Optional<JsonObject> lootTable() {
        synchronized (LOOT_TABLES) {
            return LOOT_TABLES.computeIfAbsent(this, block -> {
                ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
                if (id == null) {
                    return Optional.empty();
                }
                List<URL> urls = ClasspathResources.all("data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json");
                return urls.isEmpty() ? Optional.empty() : Optional.of(ClasspathResources.readJson(urls.get(0)).getAsJsonObject());
            });
        }
    }

    /** A constant number, {"type": "minecraft:constant", "value"} or {"min", "max"} (uniform). */
    private static int number(@Nullable JsonElement json, Level level) {
        if (json == null) {
            return 1;
        }
        if (json.isJsonPrimitive()) {
            return (int) json.getAsFloat();
        }
        JsonObject object = json.getAsJsonObject();
        if (object.has("value")) {
            return (int) object.get("value").getAsFloat();
        }
        int min = (int) object.get("min").getAsFloat();
        int max = (int) object.get("max").getAsFloat();
        return min + level.random.nextInt(max - min + 1);
    }

    private static void applyFunctions(ItemStack stack, JsonObject entry, @Nullable BlockEntity blockEntity, Level level) {
        if (!entry.has("functions")) {
            return;
        }
        for (JsonElement functionElement : entry.getAsJsonArray("functions")) {
            JsonObject function = functionElement.getAsJsonObject();
            switch (function.get("function").getAsString()) {
                // The "add" flag of set_count is not read, so the count is always replaced, never
                // added to.
                case "minecraft:set_count" -> stack.setCount(number(function.get("count"), level));
                case "minecraft:copy_components" -> {
                    if (blockEntity == null) {
                        break;
                    }
                    DataComponentMap components = blockEntity.collectComponents();
                    if (function.has("include")) {
                        for (JsonElement id : function.getAsJsonArray("include")) {
                            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(id.getAsString()));
                            if (type != null && components.has(type)) {
                                copy(stack, components, type);
                            }
                        }
                    } else {
                        components.keySet().forEach(type -> copy(stack, components, type));
                    }
                }
                default -> {
                }
            }
        }
    }

    private static <T> void copy(ItemStack stack, DataComponentMap components, DataComponentType<T> type) {
        stack.set(type, components.get(type));
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
