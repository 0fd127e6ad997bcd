// Stand-in for Minecraft's net.minecraft.ChatFormatting (plain: the text colours the mod names, with their RGB values).
package net.minecraft;

public enum ChatFormatting {
    GRAY(0xAAAAAA),
    DARK_GRAY(0x555555),
    GREEN(0x55FF55),
    AQUA(0x55FFFF),
    RED(0xFF5555),
    YELLOW(0xFFFF55),
    WHITE(0xFFFFFF);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }
}
