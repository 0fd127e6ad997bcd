// Stand-in for Mekanism's mekanism.common.tile.component.TileComponentConfig: the side configuration of a
// machine, one ConfigInfo per transmission type, sides relative to the block's facing.
package mekanism.common.tile.component;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import mekanism.api.RelativeSide;
import mekanism.common.attachments.component.AttachedSideConfig;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.jetbrains.annotations.Nullable;

public class TileComponentConfig implements ITileComponent {

    private final TileEntityMekanism tile;
    private final Map<TransmissionType, ConfigInfo> configInfo = new EnumMap<>(TransmissionType.class);

    public TileComponentConfig(TileEntityMekanism tile, List<TransmissionType> types) {
        this.tile = tile;
        for (TransmissionType type : types) {
            configInfo.put(type, new ConfigInfo());
        }
        tile.addComponent(this);
    }

    @Nullable
    public ConfigInfo getConfig(TransmissionType type) {
        return configInfo.get(type);
    }

    public DataType getDataType(TransmissionType type, RelativeSide side) {
        ConfigInfo info = configInfo.get(type);
        return info == null ? DataType.NONE : info.getDataType(side);
    }

    /** The container can be filled from outside; every side starts as INPUT. */
    public void setupInputConfig(TransmissionType type, Object container) {
        ConfigInfo info = configInfo.get(type);
        if (info != null) {
            info.addSlotInfo(DataType.INPUT, new ConfigInfo.Exposed(true, false, List.of(container)));
            info.fill(DataType.INPUT);
        }
    }

    /** The container can be emptied from outside; the given sides start as OUTPUT. */
    public void setupOutputConfig(TransmissionType type, Object container, RelativeSide... sides) {
        ConfigInfo info = configInfo.get(type);
        if (info != null) {
            info.addSlotInfo(DataType.OUTPUT, new ConfigInfo.Exposed(false, true, List.of(container)));
            for (RelativeSide side : sides) {
                info.setDataType(DataType.OUTPUT, side);
            }
        }
    }

    public void addDisabledSides(RelativeSide... sides) {
        for (ConfigInfo info : configInfo.values()) {
            for (RelativeSide side : sides) {
                info.disableSide(side);
            }
        }
    }

    /** What the world face {@code side} exposes for {@code type}; null when nothing. */
    @Nullable
    public ConfigInfo.Exposed getExposed(TransmissionType type, Direction side) {
        ConfigInfo info = configInfo.get(type);
        return info == null ? null : info.getExposed(RelativeSide.fromDirections(tile.getDirection(), side));
    }

    /** A side's mode changed (capabilities are looked up through the config each time): the tile is saved. */
    public void sideChanged(TransmissionType type, RelativeSide side) {
        // In this stub a side change only marks the tile for saving; Mekanism's component also
        // sends an update to clients and notifies the neighbour on that side.
        tile.markForSave();
    }

    @Override
    public String getComponentKey() {
        return "component_config";
    }

    @Override
    public CompoundTag serialize(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        configInfo.forEach((type, info) -> {
            CompoundTag typeTag = new CompoundTag();
            typeTag.putBoolean("eject", info.isEjecting());
            for (RelativeSide side : RelativeSide.values()) {
                typeTag.putInt(side.getSerializedName(), info.getDataType(side).ordinal());
            }
            tag.put(type.name(), typeTag);
        });
        return tag;
    }

    @Override
    public void deserialize(CompoundTag tag, HolderLookup.Provider registries) {
        configInfo.forEach((type, info) -> {
            if (tag.contains(type.name())) {
                CompoundTag typeTag = tag.getCompound(type.name());
                info.setEjecting(typeTag.getBoolean("eject"));
                for (RelativeSide side : RelativeSide.values()) {
                    info.setDataType(DataType.values()[Math.clamp(typeTag.getInt(side.getSerializedName()), 0, DataType.values().length - 1)], side);
                }
            }
        });
    }

    @Override
    public void collectImplicitComponents(DataComponentMap.Builder builder) {
        Map<TransmissionType, AttachedSideConfig.LightConfigInfo> saved = new EnumMap<>(TransmissionType.class);
        configInfo.forEach((type, info) -> {
            Map<RelativeSide, DataType> sides = new EnumMap<>(RelativeSide.class);
            for (RelativeSide side : RelativeSide.values()) {
                sides.put(side, info.getDataType(side));
            }
            saved.put(type, new AttachedSideConfig.LightConfigInfo(sides, info.isEjecting()));
        });
        builder.set(MekanismDataComponents.SIDE_CONFIG.get(), new AttachedSideConfig(saved));
    }

    @Override
    public void applyImplicitComponents(BlockEntity.DataComponentInput input) {
        AttachedSideConfig saved = input.get(MekanismDataComponents.SIDE_CONFIG.get());
        if (saved != null) {
            saved.configInfo().forEach((type, light) -> {
                ConfigInfo info = configInfo.get(type);
                if (info != null) {
                    info.setEjecting(light.isEjecting());
                    for (RelativeSide side : RelativeSide.values()) {
                        info.setDataType(light.getDataType(side), side);
                    }
                }
            });
        }
    }
}
