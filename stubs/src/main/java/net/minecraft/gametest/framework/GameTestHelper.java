// Stand-in for Minecraft's net.minecraft.gametest.framework.GameTestHelper: a test's view of its structure in
// a ServerLevel (positions relative to an origin); tick() advances the level and the test's callbacks.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private final BlockPos size;
    private final List<Runnable> tickCallbacks = new ArrayList<>();
    private long tickCount;
    private boolean succeeded;

    /** The structure spans origin .. origin + size. */
    public GameTestHelper(ServerLevel level, BlockPos origin, BlockPos size) {
        this.level = level;
        this.origin = origin.immutable();
        this.size = size.immutable();
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos absolutePos(BlockPos relative) {
        return origin.offset(relative.getX(), relative.getY(), relative.getZ());
    }

    public AABB getBounds() {
        return new AABB(origin.getX(), origin.getY(), origin.getZ(),
              origin.getX() + size.getX(), origin.getY() + size.getY(), origin.getZ() + size.getZ());
    }

    public void setBlock(BlockPos pos, Block block) {
        setBlock(pos, block.defaultBlockState());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        level.setBlock(absolutePos(pos), state, Block.UPDATE_ALL);
    }

    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(absolutePos(pos));
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return level.getBlockEntity(absolutePos(pos));
    }

    public Player makeMockPlayer(GameType gameType) {
        ServerPlayer player = new ServerPlayer(level, new GameProfile(UUID.randomUUID(), "test-mock-player"));
        player.gameMode.changeGameModeForPlayer(gameType);
        return player;
    }

    /** The entity at the centre of the block's floor, added to the level. */
    public <E extends Entity> E spawnWithNoFreeWill(EntityType<E> type, BlockPos pos) {
        // This only positions the entity and adds it. Minecraft's version takes a Mob and also
        // removes its free will, so it has no AI; this stub does not.
        E entity = Objects.requireNonNull(type.create(level), "cannot spawn " + type);
        BlockPos at = absolutePos(pos);
        entity.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        level.addFreshEntity(entity);
        return entity;
    }

    // ---- assertions (a failure throws GameTestAssertException)

    public <T> void assertValueEqual(T actual, T expected, String message) {
        if (!Objects.equals(actual, expected)) {
            throw new GameTestAssertException("Expected " + message + " to be " + expected + ", but was " + actual);
        }
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) {
            throw new GameTestAssertException(message);
        }
    }

    public void assertFalse(boolean condition, String message) {
        assertTrue(!condition, message);
    }

    public void assertBlockPresent(Block block, BlockPos pos) {
        BlockState state = getBlockState(pos);
        assertTrue(state.is(block), "Expected " + block + " at " + pos.toShortString() + ", got " + state);
    }

    public void assertBlockNotPresent(Block block, BlockPos pos) {
        assertFalse(getBlockState(pos).is(block), "Did not expect " + block + " at " + pos.toShortString());
    }

    public <T extends Comparable<T>> void assertBlockProperty(BlockPos pos, Property<T> property, T value) {
        assertValueEqual(getBlockState(pos).getValue(property), value, property.getName() + " at " + pos.toShortString());
    }

    // ---- flow

    public GameTestSequence startSequence() {
        return new GameTestSequence(this);
    }

    public void succeed() {
        succeeded = true;
    }

    /** Checked every tick until it stops failing, then the test succeeds. */
    public void succeedWhen(Runnable condition) {
        onEachTick(() -> {
            try {
                condition.run();
                succeed();
            } catch (GameTestAssertException e) {
                // not yet: checked again next tick
            }
        });
    }

    public void runAfterDelay(long ticks, Runnable action) {
        long at = tickCount + ticks;
        onEachTick(() -> {
            if (tickCount == at) {
                action.run();
            }
        });
    }

    public void onEachTick(Runnable action) {
        tickCallbacks.add(action);
    }

    /** Stand-in: one level tick, then the test's callbacks; true once the test succeeded. */
    public boolean tick() {
        // Minecraft's test runner does the ticking and fails a test at its timeout. Nothing here
        // ever times out, so a caller that loops on tick() must set its own limit.
        level.tick();
        tickCount++;
        for (Runnable callback : List.copyOf(tickCallbacks)) {
            if (!succeeded) {
                callback.run();
            }
        }
        return succeeded;
    }
}
