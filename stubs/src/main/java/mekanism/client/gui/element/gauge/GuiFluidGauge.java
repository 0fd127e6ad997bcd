// Stand-in for Mekanism's mekanism.client.gui.element.gauge.GuiFluidGauge: gauge of a fluid tank.
package mekanism.client.gui.element.gauge;

import java.util.List;
import java.util.function.Supplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.common.capabilities.fluid.BasicFluidTank;

public class GuiFluidGauge extends GuiGauge {

    private final Supplier<? extends BasicFluidTank> tank;

    public GuiFluidGauge(Supplier<? extends BasicFluidTank> tank, Supplier<? extends List<?>> tanks, GaugeType type,
            IGuiWrapper gui, int x, int y) {
        // The tanks supplier is ignored; Mekanism uses that list to find this tank's index.
        super(type, gui, x, y);
        this.tank = tank;
    }

    @Override
    protected long amount() {
        return tank.get().getFluidAmount();
    }

    @Override
    protected long capacity() {
        return tank.get().getCapacity();
    }
}
