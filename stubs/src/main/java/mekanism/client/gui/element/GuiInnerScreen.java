// Stand-in for Mekanism's mekanism.client.gui.element.GuiInnerScreen: a panel showing lines of text from a supplier.
package mekanism.client.gui.element;

import java.util.List;
import java.util.function.Supplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.tooltip.TooltipUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class GuiInnerScreen extends GuiElement {

    /** Color of screen text that carries no color of its own. */
    public static final int SCREEN_TEXT = 0x3CFE9A;

    private final Supplier<List<Component>> lines;
    @Nullable
    private Supplier<List<Component>> tooltip;
    private boolean clearFormat;
    private boolean centerY;
    private int padding;
    private int spacing = 1;
    private float textScale = 1.0F;

    public GuiInnerScreen(IGuiWrapper gui, int x, int y, int width, int height, Supplier<List<Component>> lines) {
        super(gui, x, y, width, height);
        this.lines = lines;
    }

    /** Keeps the lines' own formatting instead of the screen's. */
    public GuiInnerScreen clearFormat() {
        clearFormat = true;
        return this;
    }

    public GuiInnerScreen padding(int padding) {
        this.padding = padding;
        return this;
    }

    public GuiInnerScreen spacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public GuiInnerScreen textScale(float textScale) {
        this.textScale = textScale;
        return this;
    }

    public GuiInnerScreen centerY() {
        centerY = true;
        return this;
    }

    public GuiInnerScreen tooltip(Supplier<List<Component>> tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public List<Component> lines() {
        return lines.get();
    }

    @Override
    public void renderForeground(GuiGraphics graphics, int mouseX, int mouseY) {
        List<Component> text = lines.get();
        float lineHeight = font().lineHeight * textScale + spacing;
        float top = centerY ? relativeY + (height - text.size() * lineHeight) / 2 : relativeY + padding;
        for (int i = 0; i < text.size(); i++) {
            Component line = text.get(i);
            Integer own = clearFormat ? line.getStyle().getColor() : null;
            // textScale only changes the step between lines here, and the text itself is drawn at
            // normal size, whereas Mekanism draws the lines at that scale.
            graphics.drawString(font(), line, relativeX + padding, Math.round(top + i * lineHeight),
                    own == null ? SCREEN_TEXT : own, false);
        }
        super.renderForeground(graphics, mouseX, mouseY);
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        if (tooltip != null) {
            setTooltip(TooltipUtils.create(tooltip.get()));
        }
    }
}
