// Stand-in for Mekanism's mekanism.client.gui.element.button.MekanismImageButton: a square button showing a texture.
package mekanism.client.gui.element.button;

import mekanism.client.gui.IGuiWrapper;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class MekanismImageButton extends MekanismButton {

    private final ResourceLocation texture;

    public MekanismImageButton(IGuiWrapper gui, int x, int y, int size, ResourceLocation texture, IClickable onLeftClick) {
        super(gui, x, y, size, size, Component.empty(), onLeftClick);
        this.texture = texture;
    }

    @Override
    public void drawBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.drawBackground(graphics, mouseX, mouseY, partialTicks);
        graphics.blit(texture, getButtonX(), getButtonY(), 0, 0, width, height, width, height);
    }
}
