// Stand-in for Minecraft's net.minecraft.world.level.GameType: a player's game mode.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL,
    CREATIVE,
    SPECTATOR
}
