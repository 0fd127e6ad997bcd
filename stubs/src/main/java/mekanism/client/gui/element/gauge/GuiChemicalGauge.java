// Stand-in for Mekanism's mekanism.client.gui.element.gauge.GuiChemicalGauge: gauge of a chemical tank.
package mekanism.client.gui.element.gauge;

import java.util.List;
import java.util.function.Supplier;

import mekanism.api.chemical.IChemicalTank;
import mekanism.client.gui.IGuiWrapper;

public class GuiChemicalGauge extends GuiGauge {

    private final Supplier<? extends IChemicalTank> tank;

    public GuiChemicalGauge(Supplier<? extends IChemicalTank> tank, Supplier<? extends List<?>> tanks, GaugeType type,
            IGuiWrapper gui, int x, int y) {
        // The tanks supplier is ignored; Mekanism uses that list to find this tank's index.
        super(type, gui, x, y);
        this.tank = tank;
    }

    @Override
    protected long amount() {
        return tank.get().getStored();
    }

    @Override
    protected long capacity() {
        return tank.get().getCapacity();
    }
}
