/*
 * Defines the client-side settings for the wellhead interface: a single static instance registers
 * three boolean switches for the guide tab and the next-action hint under a "guide" section. The
 * static initializer builds the spec only after that instance has defined its values on the shared
 * builder.
 */
package fr.caltelor.mekanismgeothermal.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Config client du mod : uniquement l'affichage de l'interface du puits.
 */
public final class GeoClientConfig {

    public static final GeoClientConfig CLIENT;
    public static final ModConfigSpec SPEC;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // Construction has to come first, because the spec is built from the values this
        // constructor defines on the builder.
        CLIENT = new GeoClientConfig(builder);
        SPEC = builder.build();
    }

    public final ModConfigSpec.BooleanValue showGuide;
    public final ModConfigSpec.BooleanValue openGuideUntilFirstProduction;
    public final ModConfigSpec.BooleanValue showNextAction;

    private GeoClientConfig(ModConfigSpec.Builder builder) {
        builder.comment("Wellhead interface").push("guide");
        this.showGuide = builder
                .comment("Shows the guide tab: the steps from a new wellhead to steam production, and what to do next.")
                .define("showGuide", true);
        this.openGuideUntilFirstProduction = builder
                .comment("Opens the interface on the guide until the well first produced steam.")
                .define("openGuideUntilFirstProduction", true);
        this.showNextAction = builder
                .comment("Shows the next thing to do on the main page, until the well produces.")
                .define("showNextAction", true);
        builder.pop();
    }
}
