// Stand-in for Mekanism's mekanism.common.block.prefab.BlockTile: a block with a Mekanism tile, shaped by
// its block type's attributes (facing, active state, security, GUI, redstone emitter, comparator output).
package mekanism.common.block.prefab;

import java.util.function.UnaryOperator;
import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.block.attribute.Attributes;
import mekanism.common.content.blocktype.BlockTypeTile;
import mekanism.common.inventory.container.type.MekanismContainerType;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.util.MekanismUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import org.jetbrains.annotations.Nullable;

public class BlockTile<TILE extends TileEntityMekanism, TYPE extends BlockTypeTile<TILE>> extends Block implements EntityBlock {

    /** The type of the block being constructed: Block's constructor builds the state definition before our fields are set. */
    private static final ThreadLocal<BlockTypeTile<?>> CONSTRUCTING = new ThreadLocal<>();

    protected final TYPE type;

    public BlockTile(TYPE type, UnaryOperator<BlockBehaviour.Properties> properties) {
        super(constructing(type, properties));
        this.type = type;
        CONSTRUCTING.remove();
        if (type.has(Attributes.AttributeActive.class)) {
            // Mekanism's blocks start inactive
            registerDefaultState(defaultBlockState().setValue(Attributes.ACTIVE_PROPERTY, false));
        }
    }

    private static BlockBehaviour.Properties constructing(BlockTypeTile<?> type, UnaryOperator<BlockBehaviour.Properties> properties) {
        CONSTRUCTING.set(type);
        return properties.apply(BlockBehaviour.Properties.of().strength(3.5F, 8F));
    }

    public TYPE getType() {
        return type;
    }

    private BlockTypeTile<?> typeOrConstructing() {
        return type != null ? type : CONSTRUCTING.get();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        BlockTypeTile<?> blockType = typeOrConstructing();
        if (blockType.has(Attributes.AttributeFacing.class)) {
            builder.add(BlockStateProperties.HORIZONTAL_FACING);
        }
        if (blockType.has(Attributes.AttributeActive.class)) {
            builder.add(Attributes.ACTIVE_PROPERTY);
        }
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return type.getTileType().get().create(pos, state);
    }

    @Nullable
    private TileEntityMekanism tile(BlockGetter level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof TileEntityMekanism tile ? tile : null;
    }

    /** Faces the placer. */
    @Override
    @Nullable
    public BlockState getStateForPlacement(Level level, BlockPos pos, @Nullable LivingEntity placer, Direction clickedFace) {
        BlockState state = defaultBlockState();
        if (placer != null && state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            state = state.setValue(BlockStateProperties.HORIZONTAL_FACING, placer.getDirection().getOpposite());
        }
        return state;
    }

    /** The placing player owns a block with security. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        TileEntityMekanism tile = tile(level, pos);
        if (tile != null && placer instanceof Player player && tile.getOwnerUUID() == null && type.has(Attributes.AttributeSecurity.class)) {
            tile.setOwnerUUID(player.getUUID());
            MekanismUtils.rememberUsername(player.getUUID(), player.getGameProfile().getName());
        }
    }

    /** Opens the block's menu (blocks with a GUI), after the security check. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        Attributes.AttributeGui gui = type.get(Attributes.AttributeGui.class);
        TileEntityMekanism tile = tile(level, pos);
        if (gui == null || tile == null) {
            return InteractionResult.PASS;
        }
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (!IBlockSecurityUtils.INSTANCE.canAccessOrDisplayError(player, level, pos, tile)) {
            return InteractionResult.FAIL;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(new MenuProvider() {
                @Override
                public Component getDisplayName() {
                    ResourceLocation id = BuiltInRegistries.BLOCK.getKey(BlockTile.this);
                    return Component.translatable("block." + id.getNamespace() + "." + id.getPath());
                }

                @Override
                @SuppressWarnings({"unchecked", "rawtypes"})
                public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player menuPlayer) {
                    return ((MekanismContainerType) gui.containerType().get().get()).create(containerId, inventory, tile);
                }
            });
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        TileEntityMekanism tile = tile(level, pos);
        if (tile != null) {
            tile.onNeighborChange(neighborBlock, neighborPos);
        }
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        return type.has(Attributes.AttributeRedstoneEmitter.class);
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        Attributes.AttributeRedstoneEmitter emitter = type.get(Attributes.AttributeRedstoneEmitter.class);
        TileEntityMekanism tile = tile(level, pos);
        return emitter == null || tile == null ? 0 : emitter.getRedstoneLevel(tile, direction.getOpposite());
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return type.has(Attributes.AttributeComparator.class);
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        TileEntityMekanism tile = tile(level, pos);
        return tile == null ? 0 : tile.getComparatorSignal();
    }

    /** A tile block whose model is a custom (non full-cube) one; behaves the same here. */
    public static class BlockTileModel<TILE extends TileEntityMekanism, TYPE extends BlockTypeTile<TILE>> extends BlockTile<TILE, TYPE> {

        public BlockTileModel(TYPE type, UnaryOperator<BlockBehaviour.Properties> properties) {
            super(type, properties);
        }
    }
}
