// Stand-in for Mekanism's mekanism.api.RelativeSide: a block face relative to the block's facing.
package mekanism.api;

import com.mojang.serialization.Codec;
import java.util.Locale;
import net.minecraft.core.Direction;

public enum RelativeSide {
    FRONT, LEFT, RIGHT, BACK, TOP, BOTTOM;

    public static final Codec<RelativeSide> CODEC = Codec.STRING.xmap(
          name -> valueOf(name.toUpperCase(Locale.ROOT)), RelativeSide::getSerializedName);

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The world direction of this side for a block facing {@code facing} (a horizontal direction). */
    public Direction getDirection(Direction facing) {
        return switch (this) {
            case FRONT -> facing;
            case BACK -> facing.getOpposite();
            case LEFT -> facing.getClockWise();
            case RIGHT -> facing.getCounterClockWise();
            case TOP -> Direction.UP;
            case BOTTOM -> Direction.DOWN;
        };
    }

    public static RelativeSide fromDirections(Direction facing, Direction side) {
        for (RelativeSide relative : values()) {
            if (relative.getDirection(facing) == side) {
                return relative;
            }
        }
        return FRONT;
    }
}
