// Stand-in for Mekanism's mekanism.client.gui.GuiConfigurableTile: a tile screen with the side-configuration tab.
package mekanism.client.gui;

import mekanism.client.gui.element.tab.window.GuiSideConfigurationTab;
import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.tile.prefab.TileEntityConfigurableMachine;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public abstract class GuiConfigurableTile<TILE extends TileEntityConfigurableMachine, CONTAINER extends MekanismTileContainer<TILE>>
        extends GuiMekanismTile<TILE, CONTAINER> {

    private GuiSideConfigurationTab<TILE> sideConfigTab;

    protected GuiConfigurableTile(CONTAINER container, Inventory inventory, Component title) {
        super(container, inventory, title);
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        // Only the side-configuration tab is added here, while Mekanism's version also adds the
        // transporter-configuration tab.
        sideConfigTab = addRenderableWidget(new GuiSideConfigurationTab<>(this, tile, () -> sideConfigTab));
    }
}
