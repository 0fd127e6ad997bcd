// Stand-in for Minecraft's net.minecraft.world.level.ExplosionDamageCalculator: only the parameter type of
// Level.explode (the stand-in always uses the plain rules).
package net.minecraft.world.level;

public class ExplosionDamageCalculator {
}
