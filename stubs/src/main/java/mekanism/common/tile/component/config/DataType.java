// Stand-in for Mekanism's mekanism.common.tile.component.config.DataType: the mode of one configured side.
package mekanism.common.tile.component.config;

public enum DataType {
    NONE, INPUT, OUTPUT, INPUT_OUTPUT, ENERGY;

    public boolean canInput() {
        return this == INPUT || this == INPUT_OUTPUT || this == ENERGY;
    }

    public boolean canOutput() {
        return this == OUTPUT || this == INPUT_OUTPUT || this == ENERGY;
    }
}
