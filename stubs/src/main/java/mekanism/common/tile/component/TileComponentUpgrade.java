// Stand-in for Mekanism's mekanism.common.tile.component.TileComponentUpgrade: installed upgrades and the
// upgrade slot; upgrade items put in the slot are installed (up to each upgrade's maximum) each server tick.
package mekanism.common.tile.component;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import mekanism.api.Action;
import mekanism.api.Upgrade;
import mekanism.api.SerializerHelper;
import mekanism.common.inventory.slot.BasicInventorySlot;
import mekanism.common.item.ItemUpgrade;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Tracks installed upgrade counts per type, plus one slot that accepts only supported upgrade
 * items. Each server tick, the slot's stack is installed up to the type's maximum and the slot
 * shrinks by the amount taken: with 10 items, a maximum of 8 and 3 already installed, 5 are added
 * and 5 stay in the slot. Every count change asks the tile to recalculate that upgrade. Loading
 * from NBT resets each supported type, setting any missing one to zero.
 */
public class TileComponentUpgrade implements ITileComponent {

    private final TileEntityMekanism tile;
    private final List<Upgrade> supported;
    private final Map<Upgrade, Integer> upgrades = new EnumMap<>(Upgrade.class);
    private final BasicInventorySlot upgradeSlot;

    public TileComponentUpgrade(TileEntityMekanism tile, List<Upgrade> supported) {
        this.tile = tile;
        this.supported = List.copyOf(supported);
        this.upgradeSlot = BasicInventorySlot.at(stack -> stack.getItem() instanceof ItemUpgrade item && supports(item.getUpgradeType()),
              tile::markForSave, 154, 8);
        tile.addComponent(this);
    }

    public boolean supports(Upgrade upgrade) {
        return supported.contains(upgrade);
    }

    public List<Upgrade> getSupportedTypes() {
        return supported;
    }

    public BasicInventorySlot getUpgradeSlot() {
        return upgradeSlot;
    }

    public int getUpgrades(Upgrade upgrade) {
        return upgrades.getOrDefault(upgrade, 0);
    }

    /** Installs up to {@code amount} more; returns how many were installed. */
    public int addUpgrades(Upgrade upgrade, int amount) {
        int current = getUpgrades(upgrade);
        int added = supports(upgrade) ? Math.clamp(amount, 0, upgrade.getMax() - current) : 0;
        if (added > 0) {
            upgrades.put(upgrade, current + added);
            tile.recalculateUpgrades(upgrade);
            tile.markForSave();
        }
        return added;
    }

    /** Removes one; with {@code dropItem} the upgrade item goes back into the upgrade slot when it fits. */
    public void removeUpgrade(Upgrade upgrade, boolean dropItem) {
        int current = getUpgrades(upgrade);
        if (current > 0) {
            upgrades.put(upgrade, current - 1);
            if (dropItem && ItemUpgrade.of(upgrade) != null) {
                upgradeSlot.insertItem(new ItemStack(ItemUpgrade.of(upgrade)), Action.EXECUTE, mekanism.api.AutomationType.INTERNAL);
            }
            tile.recalculateUpgrades(upgrade);
            tile.markForSave();
        }
    }

    /** Sets the installed count (client copies and item data). */
    public void setUpgrades(Upgrade upgrade, int count) {
        upgrades.put(upgrade, Math.clamp(count, 0, upgrade.getMax()));
        tile.recalculateUpgrades(upgrade);
    }

    @Override
    public void tickServer() {
        ItemStack stack = upgradeSlot.getStack();
        if (stack.getItem() instanceof ItemUpgrade item) {
            int added = addUpgrades(item.getUpgradeType(), stack.getCount());
            upgradeSlot.shrinkStack(added, Action.EXECUTE);
        }
    }

    @Override
    public String getComponentKey() {
        return "component_upgrade";
    }

    @Override
    public CompoundTag serialize(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        Upgrade.saveMap(upgrades, tag);
        if (!upgradeSlot.isEmpty()) {
            tag.put("upgrade_slot", SerializerHelper.saveOversized(registries, upgradeSlot.getStack()));
        }
        return tag;
    }

    @Override
    public void deserialize(CompoundTag tag, HolderLookup.Provider registries) {
        Map<Upgrade, Integer> saved = Upgrade.buildMap(tag);
        for (Upgrade upgrade : supported) {
            setUpgrades(upgrade, saved.getOrDefault(upgrade, 0));
        }
        upgradeSlot.setStackUnchecked(SerializerHelper.parseOversizedOptional(registries, tag.getCompound("upgrade_slot")));
    }

    @Override
    public void collectImplicitComponents(DataComponentMap.Builder builder) {
        if (upgrades.values().stream().anyMatch(count -> count > 0)) {
            builder.set(MekanismDataComponents.UPGRADES.get(), Map.copyOf(upgrades));
        }
    }

    @Override
    public void applyImplicitComponents(BlockEntity.DataComponentInput input) {
        Map<Upgrade, Integer> saved = input.get(MekanismDataComponents.UPGRADES.get());
        if (saved != null) {
            saved.forEach(this::setUpgrades);
        }
    }
}
