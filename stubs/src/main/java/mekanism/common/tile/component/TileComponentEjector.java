// Stand-in for Mekanism's mekanism.common.tile.component.TileComponentEjector: each server tick, pushes the
// contents exposed on output faces of ejecting types into the neighbours' capabilities.
package mekanism.common.tile.component;

import java.util.List;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.RelativeSide;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.attachments.component.AttachedEjector;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.component.config.ConfigInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * Each server tick, once setOutputData has supplied a config and types, this walks every relative
 * side of each listed type whose config is ejecting. For each side that can output, it turns the
 * side into a world direction from the tile's facing and pushes that side's containers into the
 * neighbour's capability on the opposite face. Only chemical and item types move anything: a tank
 * is simulated in full, offered to the neighbour, and then drained by what was accepted, while a
 * slot shrinks by what ItemHandlerHelper took. strictInput travels through NBT and the EJECTOR
 * data component.
 */
public class TileComponentEjector implements ITileComponent {

    private final TileEntityMekanism tile;
    private TileComponentConfig config;
    private List<TransmissionType> types = List.of();
    private boolean strictInput;

    public TileComponentEjector(TileEntityMekanism tile) {
        this.tile = tile;
        tile.addComponent(this);
    }

    public TileComponentEjector setOutputData(TileComponentConfig config, TransmissionType... types) {
        this.config = config;
        this.types = List.of(types);
        return this;
    }

    @Override
    public void tickServer() {
        Level level = tile.getLevel();
        if (config == null || level == null) {
            return;
        }
        for (TransmissionType type : types) {
            ConfigInfo info = config.getConfig(type);
            if (info == null || !info.isEjecting()) {
                continue;
            }
            for (RelativeSide side : RelativeSide.values()) {
                ConfigInfo.Exposed exposed = info.getExposed(side);
                if (exposed != null && exposed.canOutput()) {
                    Direction direction = side.getDirection(tile.getDirection());
                    eject(level, type, exposed.containers(), tile.getBlockPos().relative(direction), direction.getOpposite());
                }
            }
        }
    }

    private void eject(Level level, TransmissionType type, List<?> containers, BlockPos target, Direction face) {
        if (type == TransmissionType.CHEMICAL) {
            IChemicalHandler handler = level.getCapability(Capabilities.CHEMICAL.block(), target, face);
            for (Object container : handler == null ? List.of() : containers) {
                IChemicalTank tank = (IChemicalTank) container;
                ChemicalStack offered = tank.extract(tank.getStored(), Action.SIMULATE, AutomationType.INTERNAL);
                long moved = offered.getAmount() - handler.insertChemical(offered, Action.EXECUTE).getAmount();
                tank.extract(moved, Action.EXECUTE, AutomationType.INTERNAL);
            }
        } else if (type == TransmissionType.ITEM) {
            IItemHandler handler = level.getCapability(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, target, face);
            for (Object container : handler == null ? List.of() : containers) {
                IInventorySlot slot = (IInventorySlot) container;
                ItemStack offered = slot.extractItem(slot.getCount(), Action.SIMULATE, AutomationType.EXTERNAL);
                if (!offered.isEmpty()) {
                    int moved = offered.getCount() - ItemHandlerHelper.insertItem(handler, offered, false).getCount();
                    slot.shrinkStack(moved, Action.EXECUTE);
                }
            }
        }
    }

    @Override
    public String getComponentKey() {
        return "component_ejector";
    }

    @Override
    public CompoundTag serialize(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("strict_input", strictInput);
        return tag;
    }

    @Override
    public void deserialize(CompoundTag tag, HolderLookup.Provider registries) {
        strictInput = tag.getBoolean("strict_input");
    }

    @Override
    public void collectImplicitComponents(DataComponentMap.Builder builder) {
        builder.set(MekanismDataComponents.EJECTOR.get(), new AttachedEjector(strictInput));
    }

    @Override
    public void applyImplicitComponents(BlockEntity.DataComponentInput input) {
        AttachedEjector saved = input.get(MekanismDataComponents.EJECTOR.get());
        if (saved != null) {
            strictInput = saved.strictInput();
        }
    }
}
