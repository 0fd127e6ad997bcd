// Stand-in for Mekanism's mekanism.client.gui.element.tab.GuiHeatTab: side tab showing heat lines from a supplier.
package mekanism.client.gui.element.tab;

import java.util.List;
import java.util.function.Supplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.tooltip.TooltipUtils;

import net.minecraft.network.chat.Component;

public class GuiHeatTab extends GuiElement {

    private final Supplier<List<Component>> info;

    public GuiHeatTab(IGuiWrapper gui, Supplier<List<Component>> info) {
        super(gui, -26, 109, 26, 26);
        this.info = info;
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        setTooltip(TooltipUtils.create(info.get()));
    }
}
