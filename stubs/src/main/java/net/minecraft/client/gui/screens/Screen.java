// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen: a titled screen holding its widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen {

    private static boolean shiftDown;

    protected final Component title;
    protected final Font font = new Font();
    public int width;
    public int height;
    private final List<AbstractWidget> children = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public static boolean hasShiftDown() {
        return shiftDown;
    }

    /** Stand-in for the keyboard: whether shift is held. */
    public static void setShiftDown(boolean down) {
        // Minecraft's hasShiftDown reads the keyboard; this stub returns only what setShiftDown
        // last stored.
        shiftDown = down;
    }

    /** Sizes the screen and (re)builds its widgets. */
    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        children.clear();
        init();
    }

    protected void init() {
    }

    public List<? extends GuiEventListener> children() {
        return children;
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : children) {
            widget.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void tick() {
    }

    /** The last added widget is on top, so it gets the click first. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Minecraft tries the children in the order they were added and focuses the one that takes
        // the click; this stub sets no focus.
        for (AbstractWidget widget : List.copyOf(children).reversed()) {
            if (widget.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (AbstractWidget widget : List.copyOf(children).reversed()) {
            if (widget.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
                return true;
            }
        }
        return false;
    }
}
