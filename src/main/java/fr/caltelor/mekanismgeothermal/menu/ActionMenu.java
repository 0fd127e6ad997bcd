package fr.caltelor.mekanismgeothermal.menu;

import net.minecraft.server.level.ServerPlayer;

/**
 * Implémenté par les conteneurs de cet addon qui reçoivent de petites actions du client
 * (réglage du niveau cible, sélection d'un mode, …) ; l'implémentation vérifie les droits
 * du joueur puis applique l'action.
 */
public interface ActionMenu {
    /**
     * The meaning of value depends on action; both come from the client.
     */
    void handleAction(ServerPlayer player, int action, int value);
}
