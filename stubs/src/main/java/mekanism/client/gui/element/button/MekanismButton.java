// Stand-in for Mekanism's mekanism.client.gui.element.button.MekanismButton: a labelled button running a click handler.
package mekanism.client.gui.element.button;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class MekanismButton extends GuiElement {

    private static final ResourceLocation BUTTON = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/button/button.png");

    @FunctionalInterface
    public interface IClickable {
        boolean onClick(GuiElement element, double mouseX, double mouseY);
    }

    @Nullable
    private final IClickable onLeftClick;

    public MekanismButton(IGuiWrapper gui, int x, int y, int width, int height, Component text, @Nullable IClickable onLeftClick) {
        super(gui, x, y, width, height);
        setMessage(text);
        this.onLeftClick = onLeftClick;
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        if (onLeftClick != null) {
            // The handler's result is dropped, and the mouse button is never checked. Mekanism's
            // own button also keeps a separate right-click handler.
            onLeftClick.onClick(this, mouseX, mouseY);
        }
    }

    public void clearTooltip() {
        setTooltip(null);
    }

    public int getButtonX() {
        return getX();
    }

    public int getButtonY() {
        return getY();
    }

    public int getButtonWidth() {
        return width;
    }

    public int getButtonHeight() {
        return height;
    }

    @Override
    public void drawBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        graphics.blit(BUTTON, getButtonX(), getButtonY(), 0, 0, getButtonWidth(), getButtonHeight(), 200, 20);
    }

    /** Draws the label centered on the button. */
    @Override
    public void renderForeground(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!getMessage().getString().isEmpty()) {
            drawScrollingString(graphics, getMessage(), 0, (height - 8) / 2, TextAlignment.CENTER,
                    active ? 0xFFFFFF : 0xA0A0A0, width, 2, false);
        }
        super.renderForeground(graphics, mouseX, mouseY);
    }
}
