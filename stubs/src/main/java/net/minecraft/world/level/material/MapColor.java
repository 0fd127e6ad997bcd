// Stand-in for Minecraft's net.minecraft.world.level.material.MapColor (plain: the named colours blocks
// are given; nothing in the stand-in draws a map, so they carry no values).
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor();
    public static final MapColor DIRT = new MapColor();
    public static final MapColor STONE = new MapColor();
    public static final MapColor WATER = new MapColor();
    public static final MapColor WOOD = new MapColor();
    public static final MapColor FIRE = new MapColor();
    public static final MapColor METAL = new MapColor();
    public static final MapColor DEEPSLATE = new MapColor();

    private MapColor() {
    }
}
