// Stand-in for Minecraft's net.minecraft.gametest.framework.GameTestSequence: steps run one after another,
// advanced on each GameTestHelper.tick().
package net.minecraft.gametest.framework;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

public class GameTestSequence {
    private final GameTestHelper helper;
    /** Each step answers whether it is finished. */
    private final Deque<BooleanSupplier> steps = new ArrayDeque<>();

    GameTestSequence(GameTestHelper helper) {
        this.helper = helper;
        helper.onEachTick(this::tick);
    }

    public GameTestSequence thenIdle(int ticks) {
        int[] passed = {0};
        steps.add(() -> ++passed[0] > ticks);
        return this;
    }

    public GameTestSequence thenExecute(Runnable action) {
        steps.add(() -> {
            action.run();
            return true;
        });
        return this;
    }

    /** Retried every tick until it stops failing. */
    public GameTestSequence thenWaitUntil(Runnable condition) {
        steps.add(() -> {
            try {
                condition.run();
                return true;
            } catch (GameTestAssertException e) {
                return false;
            }
        });
        return this;
    }

    public void thenSucceed() {
        steps.add(() -> {
            helper.succeed();
            return true;
        });
    }

    private void tick() {
        while (!steps.isEmpty() && steps.peek().getAsBoolean()) {
            steps.poll();
        }
    }
}
