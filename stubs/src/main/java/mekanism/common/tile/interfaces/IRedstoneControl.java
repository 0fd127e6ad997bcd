// Stand-in for Mekanism's mekanism.common.tile.interfaces.IRedstoneControl: redstone control modes.
package mekanism.common.tile.interfaces;

public interface IRedstoneControl {

    enum RedstoneControl {
        /** Always runs. */
        DISABLED,
        /** Runs while powered. */
        HIGH,
        /** Runs while unpowered. */
        LOW,
        /** Runs on the tick power rises. */
        PULSE
    }

    RedstoneControl getControlType();

    void setControlType(RedstoneControl type);

    boolean isPowered();

    boolean supportsMode(RedstoneControl mode);
}
