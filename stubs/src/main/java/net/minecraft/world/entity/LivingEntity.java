// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: an entity with health and two hands.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private float health;
    private @Nullable DamageSource lastDamageSource;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    public float getMaxHealth() {
        return 20.0F;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0.0F, getMaxHealth());
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    public @Nullable DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    /** Lowers the health; at 0 the entity dies and leaves the level. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // No armour or invulnerability-tick checks, which Minecraft's hurt applies.
        if (!isAlive() || amount <= 0) {
            return false;
        }
        lastDamageSource = source;
        setHealth(health - amount);
        if (isDeadOrDying()) {
            // Discarded at once here; Minecraft's living entities play a death animation and leave
            // after 20 ticks.
            discard();
        }
        return true;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }
}
