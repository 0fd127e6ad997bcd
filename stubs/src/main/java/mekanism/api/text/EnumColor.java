// Stand-in for Mekanism's mekanism.api.text.EnumColor (RGB values only).
package mekanism.api.text;

public enum EnumColor {
    DARK_RED(0xAA0000), RED(0xFF5555), ORANGE(0xFFAA00), YELLOW(0xFFFF55), BRIGHT_GREEN(0x55FF55);

    private final int rgb;

    EnumColor(int rgb) {
        this.rgb = rgb;
    }

    public int getColor() {
        return rgb;
    }
}
