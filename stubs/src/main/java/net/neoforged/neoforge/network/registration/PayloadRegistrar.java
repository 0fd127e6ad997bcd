// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.PayloadRegistrar (records each
// payload type's stream codec and handler; PacketDistributor looks them up).
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<ResourceLocation, Registration<?>> TO_SERVER = new ConcurrentHashMap<>();

    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public String version() {
        return version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        // Entries go into one static map shared by all registrars, and the version is recorded but
        // never compared, whereas NeoForge checks payload versions when a connection is
        // negotiated.
        if (TO_SERVER.putIfAbsent(type.id(), new Registration<>(version, codec, handler)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
        return this;
    }

    /** Stand-in: the server-bound registration of a payload id, or null. */
    public static Registration<?> toServer(ResourceLocation id) {
        return TO_SERVER.get(id);
    }

    public record Registration<T>(String version, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
    }
}
