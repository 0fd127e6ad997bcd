// Stand-in for Mekanism's mekanism.common.block.attribute.Attribute: a feature of a Mekanism block type.
package mekanism.common.block.attribute;

import net.minecraft.world.level.block.state.BlockState;

public interface Attribute {

    /** Whether the state has the ACTIVE property set. */
    static boolean isActive(BlockState state) {
        return state.hasProperty(Attributes.ACTIVE_PROPERTY) && state.getValue(Attributes.ACTIVE_PROPERTY);
    }
}
