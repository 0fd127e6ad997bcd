// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayerGameMode: a player's game mode and its
// right-click / break actions on blocks, with NeoForge's events.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    public boolean changeGameModeForPlayer(GameType gameType) {
        boolean changed = gameType != gameModeForPlayer;
        gameModeForPlayer = gameType;
        return changed;
    }

    /**
     * Right-click on a block: posts PlayerInteractEvent.RightClickBlock (cancelled: FAIL), then a BlockItem
     * places its block, another item's useOn runs; if that did not consume the click, the block's use runs.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit)).isCanceled()) {
            return InteractionResult.FAIL;
        }
        if (gameModeForPlayer == GameType.SPECTATOR) {
            return InteractionResult.PASS;
        }
        InteractionResult result = stack.getItem() instanceof BlockItem blockItem ? place(player, level, stack, blockItem, hit)
              : stack.useOn(new UseOnContext(player, hand, hit));
        return result.consumesAction() ? result : level.getBlockState(hit.getBlockPos()).useWithoutItem(level, player, hit);
    }

    /**
     * Places the item's block in the clicked block (if replaceable) or next to it, applies the stack's
     * components to the new block entity, then posts BlockEvent.EntityPlaceEvent (cancelled: undone).
     */
    private InteractionResult place(ServerPlayer player, Level level, ItemStack stack, BlockItem blockItem, BlockHitResult hit) {
        BlockPos clicked = hit.getBlockPos();
        BlockPos pos = level.getBlockState(clicked).getBlock().properties().isReplaceable() ? clicked : clicked.relative(hit.getDirection());
        BlockState previous = level.getBlockState(pos);
        Block block = blockItem.getBlock();
        BlockState state = block.getStateForPlacement(level, pos, player, hit.getDirection());
        if (state == null || !previous.getBlock().properties().isReplaceable() || !level.setBlock(pos, state, Block.UPDATE_ALL)) {
            return InteractionResult.FAIL;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity != null) {
            blockEntity.applyComponentsFromItemStack(stack);
        }
        block.setPlacedBy(level, pos, state, player, stack);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, level.getBlockState(clicked), player)).isCanceled()) {
            level.setBlock(pos, previous, Block.UPDATE_ALL);
            return InteractionResult.FAIL;
        }
        if (!player.isCreative()) {
            stack.shrink(1);
        }
        return InteractionResult.SUCCESS;
    }

    /** Breaks a block as the player: posts BlockEvent.BreakEvent (cancelled: false), then removes it and drops its drops. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || CommonHooks.fireBlockBreak(level, gameModeForPlayer, player, pos, state).isCanceled()) {
            return false;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        List<ItemStack> drops = player.isCreative() ? List.of()
              : Block.getDrops(state, level, pos, blockEntity, player, player.getMainHandItem());
        level.removeBlock(pos, false);
        drops.forEach(stack -> Block.popResource(level, pos, stack));
        return true;
    }
}
