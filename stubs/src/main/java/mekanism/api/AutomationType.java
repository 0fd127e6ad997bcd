// Stand-in for Mekanism's mekanism.api.AutomationType: who moves the contents.
package mekanism.api;

public enum AutomationType {
    /** Pipes and other blocks, through capabilities. */
    EXTERNAL,
    /** The machine itself. */
    INTERNAL,
    /** A player, through a menu slot. */
    MANUAL
}
