// Stand-in for Mekanism's mekanism.client.gui.element.GuiElementHolder: a plain framed area.
package mekanism.client.gui.element;

import mekanism.client.gui.IGuiWrapper;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class GuiElementHolder extends GuiElement {

    private static final ResourceLocation HOLDER = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/element_holder.png");

    public GuiElementHolder(IGuiWrapper gui, int x, int y, int width, int height) {
        super(gui, x, y, width, height);
    }

    @Override
    public void drawBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        graphics.blit(HOLDER, getX(), getY(), 0, 0, width, height, width, height);
    }
}
