/*
 * Places stone with a player against a test wellhead twice, first on its east face and then on its
 * top, and checks that only the placement on top sends the player a message, the translated
 * valve-covered text.
 */
package fr.caltelor.mekanismgeothermal.well;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;

import fr.caltelor.mekanismgeothermal.TestHost;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** A block placed on a wellhead warns the player that it covers the valve. */
class WellInteractionsTest {

    @Test
    void blockPlacedOnAWellheadWarnsThePlayer() {
        ServerLevel level = TestHost.level();
        BlockPos head = new BlockPos(0, 64, 0);
        TestHost.wellhead(level, head);
        ServerPlayer player = new ServerPlayer(level, new GameProfile(UUID.nameUUIDFromBytes("player".getBytes()), "player"));
        // Two stones, one for each of the two placements below.
        ItemStack stone = new ItemStack(Items.STONE, 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, stone);

        // beside the wellhead: no warning
        player.gameMode.useItemOn(player, level, stone, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(head), Direction.EAST, head, false));
        // A hit on the east face puts the new block at head.east(), beside the wellhead rather
        // than on it.
        assertEquals(Blocks.STONE, level.getBlockState(head.east()).getBlock());
        assertEquals(List.of(), player.messages);
        player.gameMode.useItemOn(player, level, stone, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(head), Direction.UP, head, false));
        assertEquals(Blocks.STONE, level.getBlockState(head.above()).getBlock());
        // Messages are compared by their text, so a component built differently but reading the
        // same still matches; the list must hold exactly this one message.
        assertEquals(List.of(Component.translatable("mekanismgeothermal.valve.covered").getString()),
                player.messages.stream().map(Component::getString).toList());
    }
}
