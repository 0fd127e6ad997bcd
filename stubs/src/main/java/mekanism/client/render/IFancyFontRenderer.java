// Stand-in for Mekanism's mekanism.client.render.IFancyFontRenderer: text helpers shared by screens and elements.
package mekanism.client.render;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public interface IFancyFontRenderer {

    Font font();

    default int titleTextColor() {
        return 0x404040;
    }

    /** Draws the text aligned inside [x, x + width), kept inside the padding when it is too wide. */
    default void drawScrollingString(GuiGraphics graphics, Component text, int x, int y, TextAlignment alignment, int color,
            int width, int padding, boolean shadow) {
        int textWidth = font().width(text);
        int left = switch (alignment) {
            case LEFT -> x + padding;
            case CENTER -> x + (width - textWidth) / 2;
            case RIGHT -> x + width - padding - textWidth;
        };
        graphics.drawString(font(), text, Math.max(x + padding, left), y, color, shadow);
    }

    enum TextAlignment {
        LEFT, CENTER, RIGHT
    }
}
