// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BlockStateProperties: the shared
// vanilla properties the stand-in blocks (and Mekanism's) use.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/**
 * Only four shared properties, where Minecraft's class defines many more.
 */
public final class BlockStateProperties {
    public static final DirectionProperty FACING = DirectionProperty.create("facing");
    public static final DirectionProperty HORIZONTAL_FACING = DirectionProperty.create("facing",
          Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    public static final BooleanProperty LIT = BooleanProperty.create("lit");
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");

    private BlockStateProperties() {
    }
}
