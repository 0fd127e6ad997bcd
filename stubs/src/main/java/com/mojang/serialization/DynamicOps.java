// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.DynamicOps: how codecs build and read
// one serialized form (NBT tags, JSON elements). Maps have string keys, as in both forms.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    /** A number of the kind of its box (Integer, Long, Float, Double, Byte, Short). */
    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createString(String value);

    T createList(List<T> values);

    T createMap(Map<String, T> entries);

    DataResult<Number> getNumberValue(T input);

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(number -> number.byteValue() != 0);
    }

    DataResult<String> getStringValue(T input);

    DataResult<List<T>> getList(T input);

    DataResult<Map<String, T>> getMap(T input);
}
