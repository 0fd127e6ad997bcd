// Stand-in for Mekanism's mekanism.client.gui.element.tab.window.GuiSideConfigurationTab: opens the side configuration.
package mekanism.client.gui.element.tab.window;

import java.util.function.Supplier;

import mekanism.client.SpecialColors;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.window.GuiSideConfiguration;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.tile.prefab.TileEntityConfigurableMachine;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class GuiSideConfigurationTab<TILE extends TileEntityConfigurableMachine>
        extends GuiWindowCreatorTab<TILE, GuiSideConfigurationTab<TILE>> {

    private static final ResourceLocation ICON = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/tab/configuration.png");

    public GuiSideConfigurationTab(IGuiWrapper gui, TILE tile, Supplier<GuiSideConfigurationTab<TILE>> elementSupplier) {
        super(ICON, gui, tile, gui.getXSize(), 6, 26, 18, false, elementSupplier);
    }

    @Override
    protected void colorTab(GuiGraphics guiGraphics) {
        MekanismRenderer.color(guiGraphics, SpecialColors.TAB_CONFIGURATION);
    }

    @Override
    protected GuiWindow createWindow(SelectedWindowData windowData) {
        return new GuiSideConfiguration<>(gui(), (gui().getXSize() - 156) / 2, 15, dataSource, windowData);
    }

    @Override
    protected SelectedWindowData getNextWindowData() {
        return new SelectedWindowData(SelectedWindowData.WindowType.SIDE_CONFIG);
    }
}
