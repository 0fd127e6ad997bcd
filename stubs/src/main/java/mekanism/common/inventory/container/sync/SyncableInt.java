// Stand-in for Mekanism's mekanism.common.inventory.container.sync.SyncableInt: a synced int.
package mekanism.common.inventory.container.sync;

import java.util.function.IntSupplier;
import java.util.function.IntConsumer;

/**
 * Mekanism's keeps the last value to sync only changes; this one is copied on each broadcast.
 */
public record SyncableInt(IntSupplier getter, IntConsumer setter) implements ISyncableData {

    public static SyncableInt create(IntSupplier getter, IntConsumer setter) {
        return new SyncableInt(getter, setter);
    }

    @Override
    public Object get() {
        return getter.getAsInt();
    }

    @Override
    public void set(Object value) {
        setter.accept((Integer) value);
    }
}
