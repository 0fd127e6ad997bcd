// Stand-in for Mekanism's mekanism.common.inventory.container.sync.SyncableBoolean: a synced boolean.
package mekanism.common.inventory.container.sync;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Mekanism's keeps the last value to sync only changes; this one is copied on each broadcast.
 */
public record SyncableBoolean(BooleanSupplier getter, Consumer<Boolean> setter) implements ISyncableData {

    public static SyncableBoolean create(BooleanSupplier getter, Consumer<Boolean> setter) {
        return new SyncableBoolean(getter, setter);
    }

    @Override
    public Object get() {
        return getter.getAsBoolean();
    }

    @Override
    public void set(Object value) {
        setter.accept((Boolean) value);
    }
}
