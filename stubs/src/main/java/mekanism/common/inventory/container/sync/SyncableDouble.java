// Stand-in for Mekanism's mekanism.common.inventory.container.sync.SyncableDouble: a synced double.
package mekanism.common.inventory.container.sync;

import java.util.function.DoubleSupplier;
import java.util.function.DoubleConsumer;

/**
 * Mekanism's keeps the last value to sync only changes; this one is copied on each broadcast.
 */
public record SyncableDouble(DoubleSupplier getter, DoubleConsumer setter) implements ISyncableData {

    public static SyncableDouble create(DoubleSupplier getter, DoubleConsumer setter) {
        return new SyncableDouble(getter, setter);
    }

    @Override
    public Object get() {
        return getter.getAsDouble();
    }

    @Override
    public void set(Object value) {
        setter.accept((Double) value);
    }
}
