// Stand-in for Minecraft's net.minecraft.sounds.SoundSource (plain: the category the mod uses).
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS
}
