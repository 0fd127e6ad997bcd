// Stand-in for Mekanism's mekanism.client.gui.element.bar.GuiVerticalPowerBar: how full an energy container is.
package mekanism.client.gui.element.bar;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * The texture is always drawn whole at the bar's size, whatever the level; Mekanism's bar also
 * draws a fill whose height follows getLevel.
 */
public class GuiVerticalPowerBar extends GuiElement {

    private static final ResourceLocation BAR = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/bar/vertical_power.png");

    private final MachineEnergyContainer<?> energy;

    public GuiVerticalPowerBar(IGuiWrapper gui, MachineEnergyContainer<?> energy, int x, int y) {
        super(gui, x, y, 6, 56);
        this.energy = energy;
    }

    /** Fill level, 0 to 1. */
    public double getLevel() {
        return energy.getMaxEnergy() > 0 ? (double) energy.getEnergy() / energy.getMaxEnergy() : 0;
    }

    @Override
    public void drawBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        graphics.blit(BAR, getX(), getY(), 0, 0, width, height, width, height);
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        setTooltip(TooltipUtils.create(MekanismUtils.getEnergyDisplayShort(energy.getEnergy()).copy()
                .append(" / ").append(MekanismUtils.getEnergyDisplayShort(energy.getMaxEnergy()))));
    }
}
