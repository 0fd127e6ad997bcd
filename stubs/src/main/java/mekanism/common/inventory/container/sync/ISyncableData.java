// Stand-in for Mekanism's mekanism.common.inventory.container.sync.ISyncableData: one value a menu copies
// from the server tile into the client copy each broadcastChanges().
package mekanism.common.inventory.container.sync;

import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public interface ISyncableData {

    /** The current value (a copy when it is mutable). */
    Object get();

    void set(Object value);

    @SuppressWarnings("unchecked")
    static <T> ISyncableData of(Supplier<T> getter, Consumer<T> setter, UnaryOperator<T> copy) {
        return new ISyncableData() {
            @Override
            public Object get() {
                return copy.apply(getter.get());
            }

            @Override
            public void set(Object value) {
                setter.accept(copy.apply((T) value));
            }
        };
    }
}
