// Stand-in for Mekanism's mekanism.common.tile.component.config.ConfigInfo: the side modes of one transmission type.
package mekanism.common.tile.component.config;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Set;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mekanism.api.RelativeSide;

public class ConfigInfo {

    /** What each supported data type exposes: the containers and whether they may be filled/emptied from outside. */
    public record Exposed(boolean canInput, boolean canOutput, List<?> containers) {
    }

    private final Map<RelativeSide, DataType> sides = new EnumMap<>(RelativeSide.class);
    private final Map<DataType, Exposed> exposed = new LinkedHashMap<>();
    private final Set<RelativeSide> disabled = EnumSet.noneOf(RelativeSide.class);
    private boolean ejecting;

    public ConfigInfo() {
        for (RelativeSide side : RelativeSide.values()) {
            sides.put(side, DataType.NONE);
        }
    }

    public void addSlotInfo(DataType type, Exposed info) {
        exposed.put(type, info);
    }

    public void addSlotInfo(DataType type, mekanism.common.tile.component.config.slot.InventorySlotInfo info) {
        addSlotInfo(type, new Exposed(info.canInput(), info.canOutput(), info.getSlots()));
    }

    public boolean supports(DataType type) {
        return type == DataType.NONE || exposed.containsKey(type);
    }

    /** What {@code side} exposes, or null when nothing. */
    public Exposed getExposed(RelativeSide side) {
        return disabled.contains(side) ? null : exposed.get(getDataType(side));
    }

    /** The side takes no configuration: it stays NONE. */
    public void disableSide(RelativeSide side) {
        disabled.add(side);
        sides.put(side, DataType.NONE);
    }

    public boolean isSideDisabled(RelativeSide side) {
        return disabled.contains(side);
    }

    /** Sets every side that takes configuration to {@code type}. */
    public void fill(DataType type) {
        for (RelativeSide side : RelativeSide.values()) {
            setDataType(type, side);
        }
    }

    public DataType getDataType(RelativeSide side) {
        return sides.get(side);
    }

    /** Returns whether the side changed; unsupported types are refused. */
    public boolean setDataType(DataType type, RelativeSide side) {
        if (!supports(type) || disabled.contains(side) || sides.get(side) == type) {
            return false;
        }
        sides.put(side, type);
        return true;
    }

    /** The next supported data type after the one on {@code side}, NONE included. */
    public DataType nextDataType(RelativeSide side) {
        DataType[] types = DataType.values();
        int i = getDataType(side).ordinal();
        do {
            i = (i + 1) % types.length;
        } while (!supports(types[i]));
        return types[i];
    }

    public boolean isEjecting() {
        return ejecting;
    }

    public void setEjecting(boolean ejecting) {
        this.ejecting = ejecting;
    }
}
