// Stand-in for Mekanism's mekanism.common.inventory.warning.WarningTracker (only the warning kinds the GUI names).
package mekanism.common.inventory.warning;

public class WarningTracker {

    public enum WarningType {
        NO_SPACE_IN_OUTPUT, NOT_ENOUGH_ENERGY
    }
}
