// Stand-in for Mekanism's mekanism.common.content.blocktype.Machine: a tile block type with the machine
// defaults (facing, active state, security, comparator output, particles).
package mekanism.common.content.blocktype;

import java.util.List;
import java.util.function.LongSupplier;
import java.util.function.Supplier;
import mekanism.api.Upgrade;
import mekanism.api.text.ILangEntry;
import mekanism.common.block.attribute.AttributeParticleFX;
import mekanism.common.block.attribute.Attributes;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Machine<TILE extends TileEntityMekanism> extends BlockTypeTile<TILE> {

    private Machine(Supplier<TileEntityTypeRegistryObject<TILE>> tileType, ILangEntry description) {
        super(tileType, description);
        // Unlike Mekanism's Machine, which also gives every machine default speed, energy and
        // muffling upgrade support, this stub adds only these attributes, so upgrade support comes
        // only from withSupportedUpgrades.
        add(Attributes.FACING, Attributes.ACTIVE, Attributes.SECURITY, Attributes.COMPARATOR, new AttributeParticleFX());
    }

    public static class MachineBuilder<TILE extends TileEntityMekanism> extends BlockTileBuilder<Machine<TILE>, MachineBuilder<TILE>> {

        private MachineBuilder(Machine<TILE> holder) {
            super(holder);
        }

        public static <TILE extends TileEntityMekanism> MachineBuilder<TILE> createMachine(
              Supplier<TileEntityTypeRegistryObject<TILE>> tileType, ILangEntry description) {
            return new MachineBuilder<>(new Machine<>(tileType, description));
        }

        public MachineBuilder<TILE> withEnergyConfig(LongSupplier usage, LongSupplier storage) {
            return with(new Attributes.AttributeEnergy(usage, storage));
        }

        public MachineBuilder<TILE> withSideConfig(TransmissionType... types) {
            return with(new Attributes.AttributeSideConfig(List.of(types)));
        }

        public MachineBuilder<TILE> withSupportedUpgrades(Upgrade... upgrades) {
            return with(new Attributes.AttributeUpgradeSupport(List.of(upgrades)));
        }

        public MachineBuilder<TILE> withCustomShape(VoxelShape shape) {
            return with(new Attributes.AttributeCustomShape(shape));
        }
    }
}
