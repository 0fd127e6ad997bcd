// Stand-in for Mekanism's mekanism.common.inventory.container.sync.SyncableLong: a synced long.
package mekanism.common.inventory.container.sync;

import java.util.function.LongSupplier;
import java.util.function.LongConsumer;

/**
 * Mekanism's keeps the last value to sync only changes; this one is copied on each broadcast.
 */
public record SyncableLong(LongSupplier getter, LongConsumer setter) implements ISyncableData {

    public static SyncableLong create(LongSupplier getter, LongConsumer setter) {
        return new SyncableLong(getter, setter);
    }

    @Override
    public Object get() {
        return getter.getAsLong();
    }

    @Override
    public void set(Object value) {
        setter.accept((Long) value);
    }
}
