// Stand-in for Mekanism's mekanism.client.gui.element.gauge.GuiGauge: a tank gauge showing how full it is.
package mekanism.client.gui.element.gauge;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.tooltip.TooltipUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class GuiGauge extends GuiElement {

    private static final ResourceLocation GAUGE = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/gauge/standard.png");

    protected GuiGauge(GaugeType type, IGuiWrapper gui, int x, int y) {
        super(gui, x, y, type.width, type.height);
    }

    protected abstract long amount();

    protected abstract long capacity();

    /** Fill level, 0 to 1. */
    public double getLevel() {
        return capacity() > 0 ? (double) amount() / capacity() : 0;
    }

    /**
     * Only the empty gauge frame is drawn; Mekanism's gauges also render the stored fluid or
     * chemical filled up to the level.
     */
    @Override
    public void drawBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        graphics.blit(GAUGE, getX(), getY(), 0, 0, width, height, width, height);
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        setTooltip(TooltipUtils.create(Component.literal(amount() + " / " + capacity() + " mB")));
    }
}
