// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor (loopback: the payload is encoded
// with its registered stream codec, decoded again and handed to the server-side handler at once).
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.function.Supplier;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** Stand-in: the player a client-side send comes from (set by the client stand-in or a test). */
    public static Supplier<Player> sender = () -> null;

    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.toServer(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("No server-bound payload registered as " + payload.type().id());
        }
        deliver(registration, payload, sender.get());
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(PayloadRegistrar.Registration<T> registration, CustomPacketPayload payload, Player player) {
        ByteBuf buffer = Unpooled.buffer();
        try {
            registration.codec().encode(buffer, (T) payload);
            T received = registration.codec().decode(buffer);
            registration.handler().handle(received, () -> player);
        } finally {
            buffer.release();
        }
    }
}
