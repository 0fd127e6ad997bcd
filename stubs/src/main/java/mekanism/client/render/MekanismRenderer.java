// Stand-in for Mekanism's mekanism.client.render.MekanismRenderer: tints later GUI draws.
package mekanism.client.render;

import mekanism.api.text.EnumColor;

import net.minecraft.client.gui.GuiGraphics;

public final class MekanismRenderer {

    private MekanismRenderer() {
    }

    public static void color(GuiGraphics graphics, EnumColor color) {
        color(graphics, 0xFF000000 | color.getColor());
    }

    public static void color(GuiGraphics graphics, int argb) {
        graphics.setColor(argb);
    }

    public static void resetColor(GuiGraphics graphics) {
        graphics.setColor(-1);
    }
}
