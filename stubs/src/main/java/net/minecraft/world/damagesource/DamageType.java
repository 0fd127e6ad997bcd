// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageType (plain: message id and exhaustion,
// as in data/<ns>/damage_type/<path>.json "message_id" / "exhaustion").
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
