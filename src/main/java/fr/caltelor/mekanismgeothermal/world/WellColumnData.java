/*
 * Keeps per-column well state for a server level as saved data, keyed by the column's x and z
 * packed into one long. get loads or creates the single instance from the level's data storage.
 * Callers then look up, create, move or remove columns, and each Column tracks its bottom Y, an
 * exhaustion level and activity timestamps. Every change, including those made through a Column,
 * calls setDirty on the shared instance so it is written back through save. load rebuilds the same
 * map from the list that save produces.
 */
package fr.caltelor.mekanismgeothermal.world;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Collection;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/// Server-side persistent state for every drilled column.
public final class WellColumnData extends SavedData {

    private static final String NAME = "mekanismgeothermal_columns";

    private final Long2ObjectMap<Column> columns = new Long2ObjectOpenHashMap<>();

    /**
     * computeIfAbsent calls load when data of this name already exists and the no-arg constructor
     * otherwise, then caches the result in the level's storage. Repeated calls therefore return
     * the same object.
     */
    public static WellColumnData get(ServerLevel level) {
        SavedData.Factory<WellColumnData> factory = new SavedData.Factory<>(
            WellColumnData::new, WellColumnData::load, null);
        return level.getDataStorage().computeIfAbsent(factory, NAME);
    }

    @Nullable
    public Column get(int x, int z) {
        // Returns null when the column was never created or has been removed.
        return columns.get(key(x, z));
    }

    /**
     * bottomY is used only for a new column; an existing column keeps its own bottom. The data is
     * marked dirty even when nothing was created.
     */
    public Column getOrCreate(int x, int z, int bottomY) {
        Column column = columns.computeIfAbsent(key(x, z), k -> new Column(x, z, bottomY));
        setDirty();
        return column;
    }

    public void setBottom(int x, int z, int bottomY) {
        Column column = getOrCreate(x, z, bottomY);
        column.bottomY = bottomY;
        setDirty();
    }

    /**
     * This is a view backed by the map, not a copy.
     */
    public Collection<Column> columns() {
        return columns.values();
    }

    public void remove(int x, int z) {
        // The data is marked dirty only when a column was actually removed.
        if (columns.remove(key(x, z)) != null) {
            setDirty();
        }
    }

    private static long key(int x, int z) {
        // x fills the high 32 bits and z the low 32; masking z stops its sign extension from
        // overwriting x. Example: x 1 and z -1 give 0x00000001FFFFFFFF, whereas without the mask
        // every x paired with z -1 would give -1.
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    private static WellColumnData load(CompoundTag tag, HolderLookup.Provider registries) {
        WellColumnData data = new WellColumnData();
        ListTag list = tag.getList("columns", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // Column is an inner class, so it must be created through this instance, and its
            // setDirty calls reach data.
            Column column = data.new Column(
                entry.getInt("x"), entry.getInt("z"), entry.getInt("bottomY"));
            column.exhaustion = entry.getDouble("exhaustion");
            column.lastUpdate = entry.getLong("lastUpdate");
            // A missing lastActive means the column was never active. This matches save, which
            // omits the Long.MIN_VALUE sentinel.
            column.lastActive = entry.contains("lastActive") ? entry.getLong("lastActive") : Long.MIN_VALUE;
            data.columns.put(key(column.x, column.z), column);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Column column : columns.values()) {
            CompoundTag entry = new CompoundTag();
            entry.putInt("x", column.x);
            entry.putInt("z", column.z);
            entry.putInt("bottomY", column.bottomY);
            entry.putDouble("exhaustion", column.exhaustion);
            entry.putLong("lastUpdate", column.lastUpdate);
            if (column.lastActive != Long.MIN_VALUE) entry.putLong("lastActive", column.lastActive);
            list.add(entry);
        }
        tag.put("columns", list);
        return tag;
    }

    /// A single drilled column with its bottom, exhaustion and activity timestamps.
    public final class Column {

        /**
         * Rates given per day are scaled by ticks divided by this value.
         */
        private static final double TICKS_PER_DAY = 24000.0;

        public final int x;
        public final int z;
        private int bottomY;
        private double exhaustion;
        private long lastUpdate;
        /**
         * Long.MIN_VALUE marks a column that has never recorded activity.
         */
        private long lastActive = Long.MIN_VALUE;

        private Column(int x, int z, int bottomY) {
            this.x = x;
            this.z = z;
            this.bottomY = bottomY;
        }

        public int bottomY() {
            return bottomY;
        }

        public double exhaustion() {
            return exhaustion;
        }

        public void setExhaustion(double exhaustion) {
            // Only the lower bound is enforced here; unlike updateExhaustion, there is no upper
            // cap.
            this.exhaustion = Math.max(0.0, exhaustion);
            setDirty();
        }

        public long lastActive() {
            return lastActive;
        }

        public boolean isActive(long gameTime, long timeoutTicks) {
            // The sentinel is checked first, so the overflowing gameTime - MIN_VALUE is never
            // used. Example: lastActive 100 with a timeout of 20 is active at 120 but not at 121.
            return lastActive != Long.MIN_VALUE && gameTime - lastActive <= timeoutTicks;
        }

        /// Applies exhaustion gained or recovered over one interval at the given load, plus
        /// recovery for idle time since the last update, clamped to [0, cap].
        public void updateExhaustion(long gameTime, int ticksPerOperation, double load,
                double accumulateRatePerDay, double recoveryRatePerDay, double cap) {
            // A lastUpdate of 0 or less, as on a new column, gives no idle recovery. Otherwise,
            // idle ticks are the gap since the last update minus one operation interval, because
            // the load term below already charges that interval.
            long deltaTicks = lastUpdate <= 0 ? 0 : Math.max(0, gameTime - lastUpdate - ticksPerOperation);
            // Example: accumulate 2, recovery 1, load 0.5 and 1200 ticks per operation give (1 −
            // 0.5) × 1200 / 24000 = 0.025. With a 13200-tick gap, deltaTicks is 12000 and idle
            // recovery is 0.5, so change is −0.475. A load of 1 or more gets no recovery within
            // the interval.
            double change = (accumulateRatePerDay * load - recoveryRatePerDay * Math.max(0.0, 1.0 - load))
                * ticksPerOperation / TICKS_PER_DAY
                - recoveryRatePerDay * deltaTicks / TICKS_PER_DAY;
            // cap must be at least 0, since Math.clamp rejects a minimum above its maximum.
            exhaustion = Math.clamp(exhaustion + change, 0.0, cap);
            lastUpdate = gameTime;
            setDirty();
        }

        /// Marks the column as active at the given time.
        public void recordActivity(long gameTime) {
            lastActive = gameTime;
            setDirty();
        }
    }
}
