// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: records what is drawn instead of drawing it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {

    /** One draw: the text (a texture or item id for blits and items), where, and its color (the tint for blits). */
    public record Drawn(String text, int x, int y, int color) {
    }

    public final List<Drawn> drawn = new ArrayList<>();
    private int offsetX;
    private int offsetY;
    private int tint = -1;

    /** Moves the origin of later draws (the pose translation). */
    public void translate(int dx, int dy) {
        offsetX += dx;
        offsetY += dy;
    }

    /** The shader color (ARGB, -1 is white, no tint). */
    public void setColor(int argb) {
        tint = argb;
    }

    public int getColor() {
        return tint;
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        drawn.add(new Drawn(text, x + offsetX, y + offsetY, color));
        return x + font.width(text);
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height, int texWidth, int texHeight) {
        drawn.add(new Drawn(texture.toString(), x + offsetX, y + offsetY, tint));
    }

    public void renderItem(ItemStack stack, int x, int y) {
        drawn.add(new Drawn(String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem())), x + offsetX, y + offsetY, tint));
    }

    /** Stand-in helper: the texts drawn so far, in order. */
    public List<String> texts() {
        return drawn.stream().map(Drawn::text).toList();
    }
}
