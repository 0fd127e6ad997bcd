// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadHandler (the handler of a received payload).
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
