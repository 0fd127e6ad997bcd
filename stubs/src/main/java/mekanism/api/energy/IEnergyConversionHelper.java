// Stand-in for Mekanism's mekanism.api.energy.IEnergyConversionHelper: FE <-> Joules (1 FE = 2.5 J).
package mekanism.api.energy;

public interface IEnergyConversionHelper {

    IEnergyConversionHelper INSTANCE = new IEnergyConversionHelper() {
    };

    /** One external energy unit and its rate in Joules. */
    interface IEnergyConversion {

        /** External units to Joules. */
        long convertFrom(long units);

        /** Joules to external units. */
        long convertTo(long joules);
    }

    /** Forge Energy: 1 FE = 5/2 J; results round down and saturate at Long.MAX_VALUE. */
    default IEnergyConversion feConversion() {
        return new IEnergyConversion() {
            @Override
            public long convertFrom(long fe) {
                return fe >= Long.MAX_VALUE / 5 ? Long.MAX_VALUE : fe * 5 / 2;
            }

            @Override
            public long convertTo(long joules) {
                return joules / 5 * 2 + (joules % 5) * 2 / 5;
            }
        };
    }
}
