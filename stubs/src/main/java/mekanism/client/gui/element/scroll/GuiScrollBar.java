// Stand-in for Mekanism's mekanism.client.gui.element.scroll.GuiScrollBar: keeps the first shown row of a list.
package mekanism.client.gui.element.scroll;

import java.util.function.IntSupplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;

public class GuiScrollBar extends GuiElement {

    private final IntSupplier maxElements;
    private final IntSupplier focusedElements;
    private int selection;

    public GuiScrollBar(IGuiWrapper gui, int x, int y, int height, IntSupplier maxElements, IntSupplier focusedElements) {
        super(gui, x, y, 14, height);
        this.maxElements = maxElements;
        this.focusedElements = focusedElements;
    }

    private int maxSelection() {
        return Math.max(0, maxElements.getAsInt() - focusedElements.getAsInt());
    }

    /** The first row shown, 0 to max - focused. */
    public int getCurrentSelection() {
        return Math.min(selection, maxSelection());
    }

    /** Scrolls one row up (delta > 0) or down (delta < 0); false when the list cannot scroll. */
    public boolean adjustScroll(double delta) {
        if (delta == 0 || maxSelection() == 0) {
            return false;
        }
        selection = Math.clamp(getCurrentSelection() - (long) Math.signum(delta), 0, maxSelection());
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return isMouseOver(mouseX, mouseY) && adjustScroll(scrollY);
    }
}
