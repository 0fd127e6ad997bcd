package fr.caltelor.mekanismgeothermal.gametest;

import fr.caltelor.mekanismgeothermal.config.GeoConfig;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Scoped changes of the mod's server config during game tests.
 * {@link #set} records the previous value and {@link #restore} puts all
 * recorded values back in reverse order.
 */
final class TestConfig {

    /**
     * One restorer per set call, in call order.
     */
    private static final List<Runnable> RESTORERS = new ArrayList<>();

    private TestConfig() {}

    /** Disable interference for the suite. */
    static void isolate() {
        TestConfig.set(GeoConfig.SERVER.interferenceEnabled, false);
    }

    static <T> void set(final ModConfigSpec.ConfigValue<T> value, final T newValue) {
        final T previous = value.get();
        // The previous value is captured before the change.
        TestConfig.RESTORERS.add(() -> value.set(previous));
        value.set(newValue);
    }

    static void restore() {
        // Reverse order, so a value set twice ends at its value before the first set.
        for (int i = TestConfig.RESTORERS.size() - 1; i >= 0; i--) {
            TestConfig.RESTORERS.get(i).run();
        }
        // Cleared, so a second restore does nothing.
        TestConfig.RESTORERS.clear();
    }
}
