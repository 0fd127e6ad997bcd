/*
 * Keeps a concurrent set of protected block positions and cancels any break event at one of them.
 * protect stores an immutable copy so that a mutable position changed later cannot move the key,
 * and release removes the position again.
 */
package fr.caltelor.mekanismgeothermal.gametest;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Cancels block breaks at positions registered by game tests.
 */
public final class TestProtection {

    private static final Set<BlockPos> PROTECTED = ConcurrentHashMap.newKeySet();

    private TestProtection() {}

    public static void protect(final BlockPos pos) {
        TestProtection.PROTECTED.add(pos.immutable());
    }

    public static void release(final BlockPos pos) {
        TestProtection.PROTECTED.remove(pos);
    }

    public static void onBlockBreak(final BlockEvent.BreakEvent event) {
        if (!TestProtection.PROTECTED.isEmpty() && TestProtection.PROTECTED.contains(event.getPos())) {
            event.setCanceled(true);
        }
    }
}
