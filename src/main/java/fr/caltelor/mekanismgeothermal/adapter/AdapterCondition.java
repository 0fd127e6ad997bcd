/*
 * Defines the conditions a logic adapter can watch on a linked wellhead, each paired with a
 * predicate over the well's production, drill, valve and pressure state. test delegates to that
 * predicate. hasOutput and isInput split the output modes from the single input-only mode, and
 * cycle steps through the modes for selection. The lowercase constant name serves both as the
 * serialized form and as the translation-key suffix, and byName maps saved names back.
 */
package fr.caltelor.mekanismgeothermal.adapter;

import fr.caltelor.mekanismgeothermal.config.GeoConfig;
import fr.caltelor.mekanismgeothermal.well.DrillStatus;
import fr.caltelor.mekanismgeothermal.well.ProductionStatus;
import fr.caltelor.mekanismgeothermal.well.ValveState;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;

import java.util.Locale;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

public enum AdapterCondition implements StringRepresentable {
    DISABLED(well -> false),
    /**
     * The PRODUCING status alone is not enough; the last recorded steam amount must also be
     * positive.
     */
    PRODUCING(well -> well.getProduction() == ProductionStatus.PRODUCING && well.getLastSteamProduced() > 0L),
    /**
     * Repair work counts as drilling too.
     */
    DRILLING(well -> well.getStatus() == DrillStatus.DRILLING || well.getStatus() == DrillStatus.REPAIRING),
    DRILL_BLOCKED(well -> well.getStatus().isBlocked()),
    TARGET_REACHED(well -> well.getStatus() == DrillStatus.TARGET_REACHED),
    /**
     * The config value is read on every test, so a changed threshold takes effect at once.
     */
    HIGH_PRESSURE(well -> well.getPressure() >= GeoConfig.SERVER.valveOpenThreshold.get()),
    VALVE_VENTING(well -> well.getValve() == ValveState.VENTING),
    VALVE_OBSTRUCTED(well -> well.getValve() == ValveState.OBSTRUCTED),
    AUTO_SHUTDOWN(WellheadBlockEntity::isAutoShutdown),
    LOW_WATER(well -> well.getProduction() == ProductionStatus.NO_WATER),
    /**
     * True if the control side is unpowered, or if the drill itself reports NO_ENERGY.
     */
    NO_ENERGY(well -> !well.isControlPowered() || well.getStatus() == DrillStatus.NO_ENERGY),
    COLUMN_DAMAGED(well -> !well.isColumnIntact()),
    DEBRIS_FULL(well -> well.getStatus() == DrillStatus.INVENTORY_FULL),
    NO_CASINGS(well -> well.getStatus() == DrillStatus.NO_CASINGS),
    EMERGENCY_STOPPED(WellheadBlockEntity::isEmergencyStopped),
    // Input-only mode: the adapter relays its own redstone input to the well
    // instead of reading a status from it.
    EMERGENCY_STOP_INPUT(well -> false);

    private final String name;
    private final Predicate<WellheadBlockEntity> test;

    AdapterCondition(Predicate<WellheadBlockEntity> test) {
        // Computed once so that serialization and translation keys share one string, e.g.
        // VALVE_VENTING becomes valve_venting.
        this.name = name().toLowerCase(Locale.ROOT);
        this.test = test;
    }

    public boolean test(WellheadBlockEntity well) {
        return test.test(well);
    }

    /** Whether this mode drives the adapter's redstone output. */
    public boolean hasOutput() {
        return this != DISABLED && this != EMERGENCY_STOP_INPUT;
    }

    /** Whether this mode relays the adapter's redstone input to the well. */
    public boolean isInput() {
        return this == EMERGENCY_STOP_INPUT;
    }

    public AdapterCondition cycle(int dir) {
        AdapterCondition[] values = values();
        // Only the sign of dir matters, and 0 counts as forward; floorMod wraps both ends of the
        // 16 values, so DISABLED.cycle(-1) gives EMERGENCY_STOP_INPUT and DISABLED.cycle(5) gives
        // PRODUCING.
        return values[Math.floorMod(ordinal() + Integer.signum(dir == 0 ? 1 : dir), values.length)];
    }

    public Component displayName() {
        return Component.translatable("mekanismgeothermal.condition." + name);
    }

    public Component description() {
        return Component.translatable("mekanismgeothermal.condition." + name + ".desc");
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public static AdapterCondition byName(String name) {
        for (AdapterCondition condition : values()) {
            if (condition.name.equals(name)) {
                return condition;
            }
        }
        // Unknown or empty names fall back to DISABLED, which drives no output.
        return DISABLED;
    }
}
