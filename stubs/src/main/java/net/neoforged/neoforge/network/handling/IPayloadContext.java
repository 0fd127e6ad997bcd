// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext (who sent the payload).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    /** Loopback: there is no separate network thread, so the work runs at once. */
    default CompletableFuture<Void> enqueueWork(Runnable work) {
        return CompletableFuture.runAsync(work, Runnable::run);
    }
}
