// Stand-in for Mekanism's mekanism.client.gui.element.GuiElement: a widget placed relative to its screen, with children.
package mekanism.client.gui.element;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.inventory.warning.WarningTracker;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public abstract class GuiElement extends AbstractWidget implements IFancyFontRenderer {

    private final IGuiWrapper gui;
    /** Position relative to the screen's left/top; getX()/getY() are absolute. */
    public int relativeX;
    public int relativeY;
    protected final List<GuiElement> children = new ArrayList<>();
    @Nullable
    protected BooleanSupplier warningSupplier;

    protected GuiElement(IGuiWrapper gui, int x, int y, int width, int height) {
        super(gui.getGuiLeft() + x, gui.getGuiTop() + y, width, height, Component.empty());
        this.gui = gui;
        this.relativeX = x;
        this.relativeY = y;
    }

    public IGuiWrapper gui() {
        return gui;
    }

    @Override
    public Font font() {
        return gui.font();
    }

    @Override
    public void setX(int x) {
        super.setX(x);
        relativeX = x - gui.getGuiLeft();
    }

    /** Element-relative: x and y count from this element's top left. */
    @Override
    public void drawScrollingString(GuiGraphics graphics, Component text, int x, int y, TextAlignment alignment, int color,
            int width, int padding, boolean shadow) {
        IFancyFontRenderer.super.drawScrollingString(graphics, text, relativeX + x, relativeY + y, alignment, color, width,
                padding, shadow);
    }

    public <E extends GuiElement> E addChild(E element) {
        children.add(element);
        return element;
    }

    public List<GuiElement> children() {
        return children;
    }

    /** Shows a warning of that type while the supplier answers true. */
    public GuiElement warning(WarningTracker.WarningType type, BooleanSupplier warning) {
        // The type is ignored in this stub and the supplier is only stored, while Mekanism also
        // registers it with the screen's warning tracker.
        warningSupplier = warning;
        return this;
    }

    public void tick() {
        children.forEach(GuiElement::tick);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (resetColorBeforeRender()) {
            MekanismRenderer.resetColor(graphics);
        }
        drawBackground(graphics, mouseX, mouseY, partialTick);
        for (GuiElement child : children) {
            child.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** Background pass, absolute coordinates. */
    public void drawBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
    }

    /** Foreground pass, coordinates relative to the screen's left/top. */
    public void renderForeground(GuiGraphics graphics, int mouseX, int mouseY) {
        for (GuiElement child : children) {
            if (child.visible) {
                child.renderForeground(graphics, mouseX, mouseY);
            }
        }
    }

    /** Refreshes the tooltip for the mouse position; called while the element is hovered. */
    public void updateTooltip(int mouseX, int mouseY) {
    }

    protected boolean resetColorBeforeRender() {
        return true;
    }

    /** The hovered element: the deepest visible child under the mouse, else this one. */
    @Nullable
    public GuiElement hovered(double mouseX, double mouseY) {
        if (!isMouseOver(mouseX, mouseY)) {
            return null;
        }
        for (GuiElement child : children.reversed()) {
            GuiElement found = child.hovered(mouseX, mouseY);
            if (found != null) {
                return found;
            }
        }
        return this;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiElement child : List.copyOf(children).reversed()) {
            if (child.visible && child.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        }
        return visible && super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (GuiElement child : children) {
            if (child.visible && child.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
                return true;
            }
        }
        return false;
    }
}
