// Stand-in for Mekanism's mekanism.common.inventory.container.sync.SyncableEnum: an enum synced by ordinal.
package mekanism.common.inventory.container.sync;

import java.util.function.Consumer;
import java.util.function.IntFunction;
import java.util.function.Supplier;

/**
 * Mekanism's keeps the last value to sync only changes; this one is copied on each broadcast.
 */
public record SyncableEnum<E extends Enum<E>>(IntFunction<E> fromOrdinal, E defaultValue, Supplier<E> getter,
                                              Consumer<E> setter) implements ISyncableData {

    public static <E extends Enum<E>> SyncableEnum<E> create(IntFunction<E> fromOrdinal, E defaultValue, Supplier<E> getter, Consumer<E> setter) {
        return new SyncableEnum<>(fromOrdinal, defaultValue, getter, setter);
    }

    @Override
    public Object get() {
        E value = getter.get();
        return value == null ? defaultValue.ordinal() : value.ordinal();
    }

    @Override
    public void set(Object value) {
        setter.accept(fromOrdinal.apply((Integer) value));
    }
}
