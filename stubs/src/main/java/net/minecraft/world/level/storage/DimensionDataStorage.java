// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage: the SavedData of one
// level by name; save() writes all of them into one CompoundTag and load(..) reads them back lazily.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;
import org.jetbrains.annotations.Nullable;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> @Nullable T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null && saved.containsKey(name)) {
            data = factory.deserializer().apply(saved.get(name).getCompound("data"), registries);
            cache.put(name, data);
        }
        return (T) data;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            cache.put(name, data);
        }
        return data;
    }

    /** Every data saved under its name as {name: {data: ...}}; marks them clean. */
    public CompoundTag save() {
        cache.forEach((name, data) -> {
            CompoundTag file = new CompoundTag();
            file.put("data", data.save(new CompoundTag(), registries));
            saved.put(name, file);
            data.setDirty(false);
        });
        CompoundTag all = new CompoundTag();
        saved.forEach(all::put);
        return all;
    }

    /** Forgets the loaded data and reads it from a tag made by save() on the next get. */
    public void load(CompoundTag all) {
        cache.clear();
        saved.clear();
        for (String name : all.getAllKeys()) {
            saved.put(name, all.getCompound(name));
        }
    }
}
