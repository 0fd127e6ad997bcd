// Stand-in for Mekanism's mekanism.common.util.UnitDisplayUtils (only the temperature units).
package mekanism.common.util;

public final class UnitDisplayUtils {

    private UnitDisplayUtils() {
    }

    public enum TemperatureUnit {
        CELSIUS("°C");

        public final String symbol;

        TemperatureUnit(String symbol) {
            this.symbol = symbol;
        }
    }
}
