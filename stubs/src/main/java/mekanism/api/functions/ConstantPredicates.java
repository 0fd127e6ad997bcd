// Stand-in for Mekanism's mekanism.api.functions.ConstantPredicates.
package mekanism.api.functions;

import java.util.function.Predicate;

public final class ConstantPredicates {

    private ConstantPredicates() {
    }

    public static <T> Predicate<T> alwaysTrue() {
        return t -> true;
    }
}
