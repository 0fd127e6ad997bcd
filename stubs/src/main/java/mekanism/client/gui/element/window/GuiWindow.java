// Stand-in for Mekanism's mekanism.client.gui.element.window.GuiWindow: a panel opened over the screen, closed by close().
package mekanism.client.gui.element.window;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.common.inventory.container.SelectedWindowData;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class GuiWindow extends GuiElement {

    private static final ResourceLocation WINDOW = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/window.png");

    /** What stays usable outside the window while it is open. */
    public enum InteractionStrategy {
        NONE, CONTAINER, ALL
    }

    protected InteractionStrategy interactionStrategy = InteractionStrategy.CONTAINER;
    protected final SelectedWindowData windowData;
    @Nullable
    private Runnable closeListener;

    public GuiWindow(IGuiWrapper gui, int x, int y, int width, int height, SelectedWindowData windowData) {
        super(gui, x, y, width, height);
        this.windowData = windowData;
    }

    public InteractionStrategy getInteractionStrategy() {
        return interactionStrategy;
    }

    /** Run when the window closes (the tab that opened it becomes usable again). */
    public void setCloseListener(@Nullable Runnable closeListener) {
        this.closeListener = closeListener;
    }

    public void close() {
        gui().removeWindow(this);
        if (closeListener != null) {
            closeListener.run();
        }
    }

    @Override
    public void drawBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        graphics.blit(WINDOW, getX(), getY(), 0, 0, width, height, width, height);
    }

    protected void drawTitleText(GuiGraphics graphics, Component text, float y) {
        drawScrollingString(graphics, text, 0, Math.round(y), TextAlignment.CENTER, titleTextColor(),
                width, 4, false);
    }

    /** A click inside the window goes to its children and is used up either way. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return super.mouseClicked(mouseX, mouseY, button) || isMouseOver(mouseX, mouseY);
    }
}
