// Stand-in for Mekanism's mekanism.client.gui.element.gauge.GaugeType: gauge sizes.
package mekanism.client.gui.element.gauge;

public enum GaugeType {
    STANDARD(18, 60);

    final int width;
    final int height;

    GaugeType(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
