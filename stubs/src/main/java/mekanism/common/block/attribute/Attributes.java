// Stand-in for Mekanism's mekanism.common.block.attribute.Attributes: the block attributes the mod and
// the stand-in blocks use.
package mekanism.common.block.attribute;

import java.util.List;
import java.util.function.LongSupplier;
import java.util.function.Supplier;
import java.util.function.ToIntBiFunction;
import mekanism.api.Upgrade;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Attributes {

    public static final BooleanProperty ACTIVE_PROPERTY = BooleanProperty.create("active");

    /** The block has the ACTIVE state property, set by the tile's setActive. */
    public static final Attribute ACTIVE = new AttributeActive();
    /** The block has an owner and a security mode. */
    public static final Attribute SECURITY = new AttributeSecurity();
    /** The block faces horizontally (FACING state property, set on placement). */
    public static final Attribute FACING = new AttributeFacing();
    /** Comparators read the tile's redstone level. */
    public static final Attribute COMPARATOR = new AttributeComparator();

    private Attributes() {
    }

    public static final class AttributeActive implements Attribute {
    }

    public static final class AttributeSecurity implements Attribute {
    }

    public static final class AttributeFacing implements Attribute {
    }

    public static final class AttributeComparator implements Attribute {
    }

    public record AttributeEnergy(LongSupplier usage, LongSupplier storage) implements Attribute {

        public long getUsage() {
            return usage.getAsLong();
        }

        public long getStorage() {
            return storage.getAsLong();
        }
    }

    public record AttributeGui(Supplier<ContainerTypeRegistryObject<?>> containerType) implements Attribute {
    }

    public record AttributeSideConfig(List<TransmissionType> types) implements Attribute {
    }

    public record AttributeUpgradeSupport(List<Upgrade> upgrades) implements Attribute {
    }

    public record AttributeCustomShape(VoxelShape shape) implements Attribute {
    }

    /** The block emits the redstone level the function gives for the tile and side. */
    public static final class AttributeRedstoneEmitter implements Attribute {

        private final ToIntBiFunction<TileEntityMekanism, Direction> function;

        @SuppressWarnings("unchecked")
        public <TILE extends TileEntityMekanism> AttributeRedstoneEmitter(ToIntBiFunction<TILE, Direction> function) {
            this.function = (tile, side) -> function.applyAsInt((TILE) tile, side);
        }

        public int getRedstoneLevel(TileEntityMekanism tile, Direction side) {
            return function.applyAsInt(tile, side);
        }
    }
}
