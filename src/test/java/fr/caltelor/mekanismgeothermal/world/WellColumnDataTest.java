/*
 * Fills the level's column records, saves the level's data storage to a tag and loads it back,
 * then checks that a fresh WellColumnData holds the same columns, with bottom, exhaustion and last
 * activity kept and a removed column gone.
 */
package fr.caltelor.mekanismgeothermal.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.caltelor.mekanismgeothermal.TestHost;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;

/** The column records are level data and come back from the level's saved data. */
class WellColumnDataTest {

    @Test
    void columnsSurviveLevelSave() {
        ServerLevel level = TestHost.level();
        WellColumnData data = WellColumnData.get(level);
        // Arguments are x, z and bottom y, as bottomY() reads 10 back below.
        WellColumnData.Column active = data.getOrCreate(1, -1, 10);
        active.setExhaustion(0.25);
        active.recordActivity(500L);
        data.getOrCreate(-7, 3, 40);
        // setBottom replaces the 40 given at creation; 20 is what must survive.
        data.setBottom(-7, 3, 20);
        data.getOrCreate(5, 5, 0);
        // Created then removed, so only two columns remain after the reload.
        data.remove(5, 5);
        assertTrue(data.isDirty());

        CompoundTag saved = level.getDataStorage().save();
        level.getDataStorage().load(saved);
        WellColumnData loaded = WellColumnData.get(level);
        assertNotSame(data, loaded);

        assertEquals(2, loaded.columns().size());
        assertNull(loaded.get(5, 5));
        WellColumnData.Column column = loaded.get(1, -1);
        assertEquals(10, column.bottomY());
        assertEquals(0.25, column.exhaustion());
        // Activity at 500 and a query at 560 with a window of 60 must still count as active.
        assertTrue(column.isActive(560L, 60L));
        // the packed key keeps x beside a negative z, and a never-active column stays never active
        assertNull(loaded.get(0, -1));
        WellColumnData.Column idle = loaded.get(-7, 3);
        assertEquals(20, idle.bottomY());
        assertEquals(Long.MIN_VALUE, idle.lastActive());
        assertFalse(idle.isActive(Long.MIN_VALUE + 10, 60L));
    }
}
