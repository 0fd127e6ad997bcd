// Stand-in for Minecraft's net.minecraft.world.entity.animal.Pig: a living entity with 10 health (no AI).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Pig extends LivingEntity {
    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
    }

    @Override
    public float getMaxHealth() {
        return 10.0F;
    }
}
