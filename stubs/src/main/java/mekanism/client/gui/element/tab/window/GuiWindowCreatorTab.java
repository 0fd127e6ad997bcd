// Stand-in for Mekanism's mekanism.client.gui.element.tab.window.GuiWindowCreatorTab: a side tab that opens a window.
package mekanism.client.gui.element.tab.window;

import java.util.function.Supplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.inventory.container.SelectedWindowData;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public abstract class GuiWindowCreatorTab<DATA, ELEMENT extends GuiWindowCreatorTab<DATA, ELEMENT>> extends GuiElement {

    private final ResourceLocation icon;
    protected final DATA dataSource;
    private final Supplier<ELEMENT> elementSupplier;

    protected GuiWindowCreatorTab(ResourceLocation icon, IGuiWrapper gui, DATA dataSource, int x, int y, int width, int height,
            boolean left, Supplier<ELEMENT> elementSupplier) {
        // The left flag is ignored here; in Mekanism it chooses which side of the screen the tab
        // sits on.
        super(gui, x, y, width, height);
        this.icon = icon;
        this.dataSource = dataSource;
        this.elementSupplier = elementSupplier;
    }

    /** Opens the tab's window; the tab stays inactive until the window closes. */
    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        GuiWindow window = createWindow(getNextWindowData());
        adoptWindows(window);
        gui().addWindow(window);
        active = false;
    }

    /** Closing any of these windows makes the tab usable again. */
    public void adoptWindows(GuiWindow... windows) {
        for (GuiWindow window : windows) {
            window.setCloseListener(() -> {
                ELEMENT tab = elementSupplier.get();
                if (tab != null) {
                    tab.active = true;
                }
            });
        }
    }

    @Override
    public void drawBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        colorTab(graphics);
        graphics.blit(icon, getX(), getY(), 0, 0, width, height, width, height);
        MekanismRenderer.resetColor(graphics);
    }

    protected abstract void colorTab(GuiGraphics guiGraphics);

    protected abstract GuiWindow createWindow(SelectedWindowData windowData);

    protected abstract SelectedWindowData getNextWindowData();
}
