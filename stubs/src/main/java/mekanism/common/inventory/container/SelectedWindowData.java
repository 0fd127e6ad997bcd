// Stand-in for Mekanism's mekanism.common.inventory.container.SelectedWindowData: which GUI window is meant.
package mekanism.common.inventory.container;

public class SelectedWindowData {

    public static final SelectedWindowData UNSPECIFIED = new SelectedWindowData(WindowType.UNSPECIFIED);

    public final WindowType type;

    public SelectedWindowData(WindowType type) {
        this.type = type;
    }

    public enum WindowType {
        UNSPECIFIED, SIDE_CONFIG
    }
}
