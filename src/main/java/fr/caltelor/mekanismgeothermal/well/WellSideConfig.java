/*
 * Builds the well's per-side port layout in Mekanism's attached side config format and writes it
 * onto a live component. A layout holds one LightConfigInfo per transmission type (item, fluid,
 * chemical, energy), and each maps the five port sides to a DataType with an eject flag. create
 * and sides build the uniform default, and fromLegacy builds a layout from per-side bitmasks.
 * apply copies either kind onto a TileComponentConfig, writing only the sides listed in SIDES.
 */
package fr.caltelor.mekanismgeothermal.well;

import java.util.EnumMap;
import java.util.Map;

import mekanism.api.RelativeSide;
import mekanism.common.attachments.component.AttachedSideConfig;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.TileComponentConfig;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;

/// Data side configuration of a well, written with Mekanism's side config model.
public final class WellSideConfig {

    /// Sides holding a port: front, left, right, back, bottom.
    public static final RelativeSide[] SIDES = {
        RelativeSide.FRONT, RelativeSide.LEFT, RelativeSide.RIGHT, RelativeSide.BACK, RelativeSide.BOTTOM
    };

    /// Default layout on every port side: energy and water in, steam out and ejected,
    /// items in and out without ejection.
    public static final AttachedSideConfig DEFAULT = create(
        DataType.INPUT, DataType.INPUT, DataType.OUTPUT, DataType.INPUT_OUTPUT, true, false);

    private WellSideConfig() {}

    /**
     * This runs while DEFAULT is initialised, and through sides it reads SIDES. SIDES is declared
     * above DEFAULT, so it is already set; if the two fields were swapped, sides would iterate a
     * null array.
     */
    private static AttachedSideConfig create(DataType energy, DataType water, DataType steam,
                                              DataType items, boolean steamEject, boolean itemEject) {
        Map<TransmissionType, AttachedSideConfig.LightConfigInfo> info =
                new EnumMap<>(TransmissionType.class);
        info.put(TransmissionType.ITEM, sides(items, itemEject));
        // Fluid and energy never eject. Only the item and chemical flags come from the parameters,
        // so DEFAULT ejects steam but not items.
        info.put(TransmissionType.FLUID, sides(water, false));
        info.put(TransmissionType.CHEMICAL, sides(steam, steamEject));
        info.put(TransmissionType.ENERGY, sides(energy, false));
        return new AttachedSideConfig(info);
    }

    /**
     * Gives every port side the same DataType. A fresh EnumMap is made on each call, so no two
     * types share a side map.
     */
    private static AttachedSideConfig.LightConfigInfo sides(DataType type, boolean eject) {
        Map<RelativeSide, DataType> sides = new EnumMap<>(RelativeSide.class);
        for (RelativeSide side : SIDES) sides.put(side, type);
        return new AttachedSideConfig.LightConfigInfo(sides, eject);
    }

    /// Applies an attached configuration onto a component, resetting every type it touches.
    public static void apply(TileComponentConfig component, AttachedSideConfig config) {
        // Only the types present in config are visited, so any type it lacks keeps its current
        // settings on the component.
        for (Map.Entry<TransmissionType, AttachedSideConfig.LightConfigInfo> entry : config.configInfo().entrySet()) {
            ConfigInfo info = component.getConfig(entry.getKey());
            // A type the component has no config for is skipped instead of failing.
            if (info == null) continue;
            info.setEjecting(entry.getValue().isEjecting());
            // Only the five SIDES are written, so any other side keeps its current data type.
            for (RelativeSide side : SIDES) info.setDataType(entry.getValue().getDataType(side), side);
        }
    }

    /// Resets a component to the well default.
    public static void apply(TileComponentConfig component) {
        apply(component, DEFAULT);
    }

    /// Converts a per-side bitmask and eject flags into the Mekanism configuration.
    /// Bits: 1 energy, 2 fluid, 4 gas, 8 item input, 16 item output.
    public static AttachedSideConfig fromLegacy(Map<RelativeSide, Integer> masks, int eject) {
        // One side map per type is created up front so the loop below can fill all four for each
        // side.
        Map<TransmissionType, Map<RelativeSide, DataType>> types = new EnumMap<>(TransmissionType.class);
        for (TransmissionType type : new TransmissionType[]{
                TransmissionType.ITEM, TransmissionType.FLUID, TransmissionType.CHEMICAL, TransmissionType.ENERGY}) {
            types.put(type, new EnumMap<>(RelativeSide.class));
        }
        for (RelativeSide side : SIDES) {
            // A side with no stored mask defaults to 0x1F, with all five bits set. That gives
            // energy and water input, steam output and items both ways, the same types as DEFAULT.
            int mask = masks.getOrDefault(side, 0x1F);
            types.get(TransmissionType.ENERGY).put(side, (mask & 1) != 0 ? DataType.INPUT : DataType.NONE);
            types.get(TransmissionType.FLUID).put(side, (mask & 2) != 0 ? DataType.INPUT : DataType.NONE);
            types.get(TransmissionType.CHEMICAL).put(side, (mask & 4) != 0 ? DataType.OUTPUT : DataType.NONE);
            // Items use two bits: 8 and 16 together give INPUT_OUTPUT, 8 alone INPUT, 16 alone
            // OUTPUT, and neither NONE. A whole mask of 10 (2 + 8) gives energy NONE, fluid INPUT,
            // chemical NONE and item INPUT.
            boolean input = (mask & 8) != 0;
            boolean output = (mask & 16) != 0;
            types.get(TransmissionType.ITEM).put(side, input && output ? DataType.INPUT_OUTPUT
                    : input ? DataType.INPUT : output ? DataType.OUTPUT : DataType.NONE);
        }
        Map<TransmissionType, AttachedSideConfig.LightConfigInfo> info = new EnumMap<>(TransmissionType.class);
        // eject reuses the same bit values: 16 sets item ejection and 4 sets chemical ejection,
        // and other bits are ignored. For example, eject 20 turns both on and eject 4 only steam.
        info.put(TransmissionType.ITEM, new AttachedSideConfig.LightConfigInfo(types.get(TransmissionType.ITEM), (eject & 16) != 0));
        info.put(TransmissionType.FLUID, new AttachedSideConfig.LightConfigInfo(types.get(TransmissionType.FLUID), false));
        info.put(TransmissionType.CHEMICAL, new AttachedSideConfig.LightConfigInfo(types.get(TransmissionType.CHEMICAL), (eject & 4) != 0));
        info.put(TransmissionType.ENERGY, new AttachedSideConfig.LightConfigInfo(types.get(TransmissionType.ENERGY), false));
        return new AttachedSideConfig(info);
    }
}
