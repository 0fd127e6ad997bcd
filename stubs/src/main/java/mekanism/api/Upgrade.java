// Stand-in for Mekanism's mekanism.api.Upgrade: upgrade kinds with their maximum installed count.
package mekanism.api;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;

public enum Upgrade {
    /**
     * Mekanism also has a stone generator upgrade, which this stub lacks.
     */
    SPEED(8), ENERGY(8), FILTER(1), MUFFLING(4), CHEMICAL(8), ANCHOR(1);

    private final int maxStack;

    Upgrade(int maxStack) {
        this.maxStack = maxStack;
    }

    public int getMax() {
        return maxStack;
    }

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** Writes each installed count under the upgrade's name. */
    public static void saveMap(Map<Upgrade, Integer> upgrades, CompoundTag tag) {
        upgrades.forEach((upgrade, count) -> tag.putInt(upgrade.getSerializedName(), count));
    }

    public static Map<Upgrade, Integer> buildMap(CompoundTag tag) {
        Map<Upgrade, Integer> upgrades = new EnumMap<>(Upgrade.class);
        for (Upgrade upgrade : values()) {
            if (tag.contains(upgrade.getSerializedName())) {
                upgrades.put(upgrade, Math.clamp(tag.getInt(upgrade.getSerializedName()), 0, upgrade.maxStack));
            }
        }
        return upgrades;
    }
}
