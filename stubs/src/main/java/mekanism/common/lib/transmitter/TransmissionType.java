// Stand-in for Mekanism's mekanism.common.lib.transmitter.TransmissionType: what a side config is about.
package mekanism.common.lib.transmitter;

public enum TransmissionType {
    ENERGY, FLUID, CHEMICAL, ITEM
}
