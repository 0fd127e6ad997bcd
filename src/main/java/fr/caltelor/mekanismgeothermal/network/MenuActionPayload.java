/*
 * Carries a container id, an action code and an integer value from client to server. The handler
 * passes the action and value to the player's open ActionMenu only when that menu still matches
 * the id and is still usable.
 */
package fr.caltelor.mekanismgeothermal.network;

import fr.caltelor.mekanismgeothermal.MekanismGeothermal;
import fr.caltelor.mekanismgeothermal.menu.ActionMenu;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record MenuActionPayload(int containerId, int action, int value) implements CustomPacketPayload {

    public static final Type<MenuActionPayload> TYPE = new Type<>(MekanismGeothermal.rl("menu_action"));

    /**
     * Each field is written as a VarInt in declaration order, so small non-negative values take
     * one byte. The decoder rebuilds the record through its canonical constructor.
     */
    public static final StreamCodec<ByteBuf, MenuActionPayload> STREAM_CODEC = StreamCodec.composite(
          ByteBufCodecs.VAR_INT, MenuActionPayload::containerId,
          ByteBufCodecs.VAR_INT, MenuActionPayload::action,
          ByteBufCodecs.VAR_INT, MenuActionPayload::value,
          MenuActionPayload::new);

    @Override
    public Type<MenuActionPayload> type() {
        return TYPE;
    }

    static void handle(MenuActionPayload payload, IPayloadContext context) {
        // The packet is dropped without effect in three cases: the player's open menu no longer
        // has the sent id (for example after closing or switching menus), the menu is not an
        // ActionMenu, or the player can no longer use it.
        if (context.player() instanceof ServerPlayer player
              && player.containerMenu.containerId == payload.containerId()
              && player.containerMenu instanceof ActionMenu menu
              && player.containerMenu.stillValid(player)) {
            menu.handleAction(player, payload.action(), payload.value());
        }
    }
}
