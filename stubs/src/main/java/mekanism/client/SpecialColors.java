// Stand-in for Mekanism's mekanism.client.SpecialColors: GUI colors (ARGB).
package mekanism.client;

public final class SpecialColors {

    public static final int TAB_CONFIGURATION = 0xFF3D80C5;

    private SpecialColors() {
    }
}
