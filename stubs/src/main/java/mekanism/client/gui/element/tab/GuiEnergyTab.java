// Stand-in for Mekanism's mekanism.client.gui.element.tab.GuiEnergyTab: side tab telling the energy use and need.
package mekanism.client.gui.element.tab;

import java.util.function.LongSupplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.util.MekanismUtils;

import net.minecraft.network.chat.Component;

public class GuiEnergyTab extends GuiElement {

    private final MachineEnergyContainer<?> energy;
    private final LongSupplier lastUsage;

    public GuiEnergyTab(IGuiWrapper gui, MachineEnergyContainer<?> energy, LongSupplier lastUsage) {
        super(gui, -26, 137, 26, 26);
        this.energy = energy;
        this.lastUsage = lastUsage;
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        // Both lines are fixed English text here. Mekanism builds these tooltip lines from
        // translated language entries.
        setTooltip(TooltipUtils.create(
                Component.literal("Using: ").append(MekanismUtils.getEnergyDisplayShort(lastUsage.getAsLong())).append("/t"),
                Component.literal("Needed: ").append(MekanismUtils.getEnergyDisplayShort(energy.getMaxEnergy() - energy.getEnergy()))));
    }
}
