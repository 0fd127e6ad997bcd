/*
 * Registers the mod's network payloads with NeoForge under protocol version "1". There is
 * currently one client-to-server payload, and its handler runs menu actions.
 */
package fr.caltelor.mekanismgeothermal.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class GeoNetwork {

    private static final String VERSION = "1";

    private GeoNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(VERSION);
        // Only the client-to-server direction is registered, so the server never sends this
        // payload to clients.
        registrar.playToServer(MenuActionPayload.TYPE, MenuActionPayload.STREAM_CODEC, MenuActionPayload::handle);
    }
}
