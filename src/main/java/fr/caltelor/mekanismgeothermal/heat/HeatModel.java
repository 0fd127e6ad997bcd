package fr.caltelor.mekanismgeothermal.heat;

import fr.caltelor.mekanismgeothermal.config.GeoConfig;

import net.minecraft.util.Mth;

public final class HeatModel {

    private HeatModel() {}

    /** Température de roche brute d'une dimension à un Y donné, sans bruit. */
    public static double baseTemperature(HeatProfile profile, int y) {
        GeoConfig.HeatProfileConfig c = profile.config();
        int topY = c.topY.get();
        int bottomY = c.bottomY.get();
        double topT = c.topTemperature.get();
        double bottomT = c.bottomTemperature.get();
        // Equal bounds would divide by zero below, so the level is treated as a step.
        if (topY == bottomY) {
            return y >= topY ? topT : bottomT;
        }
        // t is 0 at topY and 1 at bottomY, clamped outside that range. E.g. topY 64, bottomY -64,
        // y 0 gives t 0.5.
        double t = Mth.clamp((double) (topY - y) / (topY - bottomY), 0.0D, 1.0D);
        return Mth.lerp(t, topT, bottomT);
    }

    /**
     * Facteur multiplicatif appliqué au rendement selon la chaleur.
     * 0 sous le point d'ébullition, puis linéaire : 0 à l'ébullition, 1.0 à la température max,
     * plafonné par le facteur maximal configuré.
     */
    public static double temperatureFactor(double temperature) {
        double boiling = GeoConfig.SERVER.boilingTemperature.get();
        double max = GeoConfig.SERVER.maxTemperature.get();
        if (temperature < boiling) {
            return 0.0D;
        }
        // An empty range gives full factor 1.0. E.g. boiling 100, max 300, temperature 200 gives
        // 0.5 before the cap.
        double factor = max <= boiling ? 1.0D : (temperature - boiling) / (max - boiling);
        return Math.min(factor, GeoConfig.SERVER.maxTemperatureFactor.get());
    }
}
