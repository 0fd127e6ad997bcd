// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType (plain: the named sound sets blocks
// are given; the stand-in plays no sound, so they carry no values).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType();
    public static final SoundType METAL = new SoundType();
    public static final SoundType WOOD = new SoundType();
    public static final SoundType GRAVEL = new SoundType();

    private SoundType() {
    }
}
