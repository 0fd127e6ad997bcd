// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: makes entities of one kind; holds their size.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class EntityType<T extends Entity> {
    public static final EntityType<Pig> PIG = new EntityType<>(Pig::new, 0.9F, 0.9F);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(ItemEntity::new, 0.25F, 0.25F);
    public static final EntityType<Player> PLAYER = new EntityType<>((type, level) -> null, 0.6F, 1.8F);

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    public EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    /** A new entity of this type (not yet added to the level); null for players. */
    public @Nullable T create(Level level) {
        return factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
