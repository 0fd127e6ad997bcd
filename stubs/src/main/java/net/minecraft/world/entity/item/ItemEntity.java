// Stand-in for Minecraft's net.minecraft.world.entity.item.ItemEntity: a dropped stack; it vanishes when
// empty, when hurt (explosions) or after 6000 ticks.
package net.minecraft.world.entity.item;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private ItemStack item = ItemStack.EMPTY;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }

    @Override
    public void tick() {
        // No motion, gravity or merging here.
        if (item.isEmpty() || ++age >= LIFETIME) {
            discard();
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Any damage removes it; Minecraft's has 5 health and ignores some sources.
        discard();
        return true;
    }
}
