// Stand-in for Minecraft's net.minecraft.nbt.NbtOps: DynamicOps over NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Tag createNumeric(Number value) {
        // Minecraft's NbtOps turns every Number into a DoubleTag here. This stub keeps the boxed
        // type for Integer, Long, Float and Byte, and maps Short to an IntTag.
        if (value instanceof Integer i) {
            return IntTag.valueOf(i);
        } else if (value instanceof Long l) {
            return LongTag.valueOf(l);
        } else if (value instanceof Float f) {
            return FloatTag.valueOf(f);
        } else if (value instanceof Byte b) {
            return ByteTag.valueOf(b);
        } else if (value instanceof Short s) {
            return IntTag.valueOf(s);
        }
        return DoubleTag.valueOf(value.doubleValue());
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf((byte) (value ? 1 : 0));
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    /** Elements of mixed types do not fit one list: the ones unlike the first are refused. */
    @Override
    public Tag createList(List<Tag> values) {
        ListTag list = new ListTag();
        values.forEach(list::add);
        return list;
    }

    @Override
    public Tag createMap(Map<String, Tag> entries) {
        CompoundTag compound = new CompoundTag();
        entries.forEach(compound::put);
        return compound;
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag number ? DataResult.success(number.getAsNumber())
              : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag string ? DataResult.success(string.getAsString())
              : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<List<Tag>> getList(Tag input) {
        return input instanceof ListTag list ? DataResult.success(new ArrayList<>(list))
              : DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (input instanceof CompoundTag compound) {
            Map<String, Tag> map = new LinkedHashMap<>();
            compound.getAllKeys().forEach(key -> map.put(key, compound.get(key)));
            return DataResult.success(map);
        }
        return DataResult.error(() -> "Not a map: " + input);
    }
}
