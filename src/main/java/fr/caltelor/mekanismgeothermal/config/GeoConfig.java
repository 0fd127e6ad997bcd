/*
 * Declares the server-side balancing spec for geothermal wells. The static initializer creates the
 * single SERVER instance on a fresh builder and builds SPEC afterwards, so every value the
 * constructor defines ends up in it. The constructor walks the sections in matched push/pop pairs,
 * and that order sets the file layout: tiers, interface, drilling, heat with nested profiles and
 * lava, production, safety, eruption, interference, exhaustion, upgrades and adapter. Other code
 * reads the public value handles directly or through tier() and heatProfile(). onConfigReload
 * clears the heat profile cache whenever an event for this spec arrives.
 */
package fr.caltelor.mekanismgeothermal.config;

import fr.caltelor.mekanismgeothermal.MekanismGeothermal;
import fr.caltelor.mekanismgeothermal.heat.HeatProfile;
import fr.caltelor.mekanismgeothermal.tier.WellTier;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Config serveur du mod : equilibrage et gameplay des puits. Aucune valeur client.
 */
public final class GeoConfig {

    public static final GeoConfig SERVER;
    public static final ModConfigSpec SPEC;

    static {
        // Same order as the client config: SPEC can only hold what the constructor has defined on
        // this builder.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        SERVER = new GeoConfig(builder);
        SPEC = builder.build();
    }

    /**
     * Filled in the constructor with one entry for every WellTier constant, so tier() finds a
     * section for each tier.
     */
    public final Map<WellTier, TierConfig> tiers = new EnumMap<>(WellTier.class);

    // drilling
    public final ModConfigSpec.IntValue casingsPerBlock;
    public final ModConfigSpec.BooleanValue autoStart;
    public final ModConfigSpec.BooleanValue targetChangeStopsDrilling;
    /**
     * Defined in the "interface" section, not under drilling. Unlike the client option showGuide,
     * this switch comes from the server and applies to every player.
     */
    public final ModConfigSpec.BooleanValue guideForceHidden;
    public final ModConfigSpec.BooleanValue fakePlayerUsesOwnerProfile;
    /**
     * Range 20 to 12000 ticks is 1 second to 10 minutes at 20 ticks per second.
     */
    public final ModConfigSpec.IntValue columnCheckInterval;

    // heat
    public final ModConfigSpec.DoubleValue boilingTemperature;
    public final ModConfigSpec.DoubleValue maxTemperature;
    public final ModConfigSpec.DoubleValue maxTemperatureFactor;
    /**
     * Each element must pass HeatProfile::isValidMapping. The supplier gives the value for a new
     * list element. An empty list is accepted, and the section comment then sends every dimension
     * to the "other" profile.
     */
    public final ModConfigSpec.ConfigValue<List<? extends String>> dimensionProfiles;
    /**
     * Only OVERWORLD, NETHER, END and OTHER receive an entry. heatProfile() returns null for any
     * profile without one.
     */
    public final Map<HeatProfile, HeatProfileConfig> heatProfiles = new EnumMap<>(HeatProfile.class);
    /**
     * With the default radius 2, the scanned cube is 5 x 5 x 5 = 125 blocks. At the maximum radius
     * 8, it is 17^3 = 4913 blocks.
     */
    public final ModConfigSpec.IntValue lavaScanRadius;
    public final ModConfigSpec.IntValue lavaScanInterval;
    public final ModConfigSpec.DoubleValue lavaBonusPerBlock;
    /**
     * With the defaults, 25 lava sources x 2 °C reach the 50 °C cap. Further sources add nothing.
     */
    public final ModConfigSpec.DoubleValue lavaBonusMax;

    // production
    public final ModConfigSpec.BooleanValue purgeEnabled;
    /**
     * Worked example: 1000 mB of water at the default 0.05 yields 950 mB of steam, and 50 mB is
     * lost as blowdown.
     */
    public final ModConfigSpec.DoubleValue purgeRatio;
    public final ModConfigSpec.BooleanValue productionNeedsEnergy;

    // safety
    public final ModConfigSpec.BooleanValue valveEnabled;
    /**
     * Pressure is the steam fill ratio. With the default 64000 mB steam tank, 0.8 opens the valve
     * at 51200 mB.
     */
    public final ModConfigSpec.DoubleValue valveOpenThreshold;
    /**
     * With the default tier maxSteamRate of 400 mB/t and no upgrades, 0.5 lets the valve vent at
     * most 200 mB/t.
     */
    public final ModConfigSpec.DoubleValue valveVentRatio;
    public final ModConfigSpec.BooleanValue valveNeedsEnergy;
    public final ModConfigSpec.BooleanValue autoShutdownEnabled;
    /**
     * Shutdown at 0.9 and restart at 0.5 form a hysteresis band. On a 64000 mB tank, production
     * stops at 57600 mB and resumes below 32000 mB.
     */
    public final ModConfigSpec.DoubleValue autoShutdownThreshold;
    public final ModConfigSpec.DoubleValue autoRestartThreshold;
    public final ModConfigSpec.BooleanValue lowWaterShutdownEnabled;
    /**
     * On the default 32000 mB water tank, 0.1 means production resumes once the water is back over
     * 3200 mB.
     */
    public final ModConfigSpec.DoubleValue lowWaterRestartThreshold;

    // eruption
    public final ModConfigSpec.EnumValue<EruptionMode> eruptionMode;
    /**
     * The default 600 ticks is 30 seconds. The maximum 72000 ticks is one hour, or three Minecraft
     * days of 24000 ticks.
     */
    public final ModConfigSpec.IntValue eruptionGracePeriod;
    /**
     * Rolled once per second, so the mean wait after the grace period is 1 / chance seconds. For
     * example, 0.1 gives about 10 s.
     */
    public final ModConfigSpec.DoubleValue eruptionChancePerSecond;
    public final ModConfigSpec.IntValue steamJetRadius;
    public final ModConfigSpec.DoubleValue steamJetDamage;
    /**
     * With the default 0.5, a jet from a full 64000 mB tank releases 32000 mB.
     */
    public final ModConfigSpec.DoubleValue steamJetReleasedSteam;
    public final ModConfigSpec.DoubleValue explosionPower;
    public final ModConfigSpec.BooleanValue explosionBreaksBlocks;
    public final ModConfigSpec.BooleanValue explosionDropsWellhead;

    // interference
    public final ModConfigSpec.BooleanValue interferenceEnabled;
    public final ModConfigSpec.IntValue interferenceRadius;
    /**
     * Worked example with the defaults: one neighbour 12 blocks away in a 24-block radius costs
     * 0.25 x (1 - 12/24) = 0.125. Four neighbours at distance 0 add up to 1.0, which
     * interferenceMax caps to 0.75.
     */
    public final ModConfigSpec.DoubleValue interferenceStrength;
    public final ModConfigSpec.DoubleValue interferenceMax;
    public final ModConfigSpec.IntValue interferenceCheckInterval;

    // exhaustion
    public final ModConfigSpec.BooleanValue exhaustionEnabled;
    /**
     * With the defaults, the net change is zero when 0.01 x L = 0.05 x (1 - L). That gives L =
     * 0.05 / 0.06 ≈ 0.83, which is where the 83 % no-wear load comes from.
     */
    public final ModConfigSpec.DoubleValue exhaustionGainPerDay;
    public final ModConfigSpec.DoubleValue exhaustionRecoveryPerDay;
    /**
     * At full load with the defaults, 0.15 / 0.01 = 15 days to reach the cap. With a load of 2 (8
     * Speed upgrades, steamMultiplier 2), it takes 0.15 / 0.02 = 7.5 days.
     */
    public final ModConfigSpec.DoubleValue exhaustionMax;
    /**
     * When this is off, load counts at most 1, so Speed upgrades cannot shorten the 15-day climb
     * to the cap.
     */
    public final ModConfigSpec.BooleanValue exhaustionCountsUpgradedLoad;

    // upgrades
    public final ModConfigSpec.BooleanValue upgradesEnabled;
    /**
     * Applied as M^(n/8). With the default 10, 4 upgrades give 10^0.5 ≈ 3.16 and 8 give 10, which
     * cuts the default 40 ticks per block to 4. The square rule in the section comment makes
     * drilling energy per tick 100 times higher at 8 upgrades.
     */
    public final ModConfigSpec.DoubleValue speedUpgradeMultiplier;
    /**
     * With 8 Energy upgrades and the default 10, the default 4000 FE per drilled block drops to
     * 400 FE.
     */
    public final ModConfigSpec.DoubleValue energyUpgradeMultiplier;
    /**
     * With 8 Energy upgrades and the default divisor, a 400000 FE buffer becomes 4000000 FE.
     */
    public final ModConfigSpec.BooleanValue energyUpgradesRaiseCapacity;
    public final ModConfigSpec.BooleanValue speedUpgradesAffectSteam;
    /**
     * With the default 2, a 400 mB/t tier reaches 800 mB/t at 8 upgrades and about 566 mB/t at 4
     * upgrades, because 2^0.5 ≈ 1.41.
     */
    public final ModConfigSpec.DoubleValue speedUpgradeSteamMultiplier;
    /**
     * Example: the default 20 FE/t control draw becomes 20 x 2^2 = 80 FE/t at 8 Speed upgrades.
     * Adding 8 Energy upgrades with the default 10 brings it to 8 FE/t.
     */
    public final ModConfigSpec.BooleanValue speedUpgradesRaiseControlEnergy;

    // adapteur logique
    public final ModConfigSpec.IntValue adapterMaxLinkDistance;

    /**
     * Every push must be matched by a pop before the next sibling section. A missing pop would
     * nest all later sections inside the previous one and move their keys in the file.
     */
    private GeoConfig(ModConfigSpec.Builder builder) {
        builder.comment("Per-tier wellhead settings. Tiers improve capacities, steam rate and drilling speed, never temperature.")
                .push("tiers");
        // Each tier gets a subsection named after its serialized name. TierConfig uses the same
        // defaults for every tier, so tiers differ only after the file is edited.
        for (WellTier tier : WellTier.values()) {
            this.tiers.put(tier, new TierConfig(builder, tier));
        }
        builder.pop();

        builder.comment("Interface").push("interface");
        this.guideForceHidden = builder
                .comment("Hides the guide tab of the wellhead for every player, for modpacks that have their own manual.")
                .define("guideForceHidden", false);
        builder.pop();

        builder.comment("Drilling").push("drilling");
        this.casingsPerBlock = builder
                .comment("Steel well casings consumed per drilled block.")
                .defineInRange("casingsPerBlock", 1, 1, 64);
        this.autoStart = builder
                .comment("Drilling starts by itself when the wellhead is placed and whenever the target is deeper, instead of waiting",
                        "for the \"Start drilling\" button. Repairs of the column never wait for the button.")
                .define("autoStart", false);
        this.targetChangeStopsDrilling = builder
                .comment("Changing the target depth stops the drilling until the \"Start drilling\" button is pressed again.")
                .define("targetChangeStopsDrilling", true);
        this.fakePlayerUsesOwnerProfile = builder
                .comment("The drilling fake player uses the wellhead owner's profile, so claim mods apply the owner's permissions.")
                .define("fakePlayerUsesOwnerProfile", true);
        this.columnCheckInterval = builder
                .comment("Ticks between two integrity checks of the casing column.")
                .defineInRange("columnCheckInterval", 100, 20, 12000);
        builder.pop();

        // This section stays open through the profiles and lava subsections. It is closed by the
        // second pop after the lava values.
        builder.comment("Heat. Temperature depends on the absolute Y of the well bottom and on the dimension profile.").push("heat");
        this.boilingTemperature = builder
                .comment("Temperature (\u00b0C) under which no steam is produced. The temperature factor is 0 here.")
                .defineInRange("boilingTemperature", 100.0, 0.0, 10000.0);
        this.maxTemperature = builder
                .comment("Temperature (\u00b0C) at which the temperature factor reaches 1.")
                .defineInRange("maxTemperature", 250.0, 1.0, 10000.0);
        this.maxTemperatureFactor = builder
                .comment("Cap of the temperature factor. Above 1, lava around the bottom can push production past the tier max rate.")
                .defineInRange("maxTemperatureFactor", 1.0, 0.0, 10.0);
        // The default maps the three vanilla dimensions. Any other dimension has no entry in it.
        this.dimensionProfiles = builder
                .comment("Heat profile of each dimension, as \"namespace:path=profile\".",
                        "Profiles: " + HeatProfile.namesList() + ". Unlisted dimensions use the \"other\" profile.")
                .defineListAllowEmpty(
                        "dimensionProfiles",
                        List.of("minecraft:overworld=overworld", "minecraft:the_nether=nether", "minecraft:the_end=end"),
                        () -> "minecraft:overworld=overworld",
                        HeatProfile::isValidMapping);

        // Overworld defaults: 100 °C at Y 0 to 250 °C at Y -60, so a bottom at Y -30 sits at 175
        // °C by the linear rule. Nether top and bottom are both 180 °C, so depth does not matter
        // there, and output is scaled by 0.6. End and "other" are disabled by default, and the End
        // multiplier is 0.
        builder.comment("Heat profiles. Temperature is linear between topY and bottomY and clamped outside.").push("profiles");
        this.heatProfiles.put(HeatProfile.OVERWORLD, new HeatProfileConfig(builder, HeatProfile.OVERWORLD,
                true, 0, 100.0, -60, 250.0, 1.0));
        this.heatProfiles.put(HeatProfile.NETHER, new HeatProfileConfig(builder, HeatProfile.NETHER,
                true, 128, 180.0, 0, 180.0, 0.6));
        this.heatProfiles.put(HeatProfile.END, new HeatProfileConfig(builder, HeatProfile.END,
                false, 0, 20.0, -64, 20.0, 0.0));
        this.heatProfiles.put(HeatProfile.OTHER, new HeatProfileConfig(builder, HeatProfile.OTHER,
                false, 0, 100.0, -60, 250.0, 1.0));
        builder.pop();

        builder.comment("Bonus heat from lava around the well bottom (periodic scan, loaded chunks only).").push("lava");
        this.lavaScanRadius = builder
                .comment("Radius (blocks) of the cube scanned around the well bottom.")
                .defineInRange("scanRadius", 2, 0, 8);
        this.lavaScanInterval = builder
                .comment("Ticks between two lava scans.")
                .defineInRange("scanInterval", 200, 20, 12000);
        this.lavaBonusPerBlock = builder
                .comment("Temperature bonus (\u00b0C) per lava source block found.")
                .defineInRange("bonusPerBlock", 2.0, 0.0, 1000.0);
        this.lavaBonusMax = builder
                .comment("Maximum total lava bonus (\u00b0C).")
                .defineInRange("bonusMax", 50.0, 0.0, 10000.0);
        builder.pop();
        // The first pop closes "lava" and the second closes "heat". Dropping either would shift
        // the production section into the wrong table.
        builder.pop();

        builder.comment("Water to steam conversion").push("production");
        this.purgeEnabled = builder
                .comment("Lose part of the water as blowdown.")
                .define("purgeEnabled", true);
        this.purgeRatio = builder
                .comment("Fraction of the consumed water lost as blowdown: steam = water x (1 - purgeRatio).")
                .defineInRange("purgeRatio", 0.05, 0.0, 1.0);
        this.productionNeedsEnergy = builder
                .comment("Stop producing steam when the wellhead has no energy. By default, boiling is passive and energy only",
                        "powers the control system (automatic shutdown, low-water lock).")
                .define("productionNeedsEnergy", false);
        builder.pop();

        builder.comment("Pressure is the fill ratio of the internal steam tank. The control system (automatic shutdown, low-water lock) runs",
                        "on the wellhead energy (tier controlEnergyPerTick); without energy it cannot act. The emergency stop always works.")
                .push("safety");
        this.valveEnabled = builder
                .comment("Enable the safety valve (needs air right above the wellhead).")
                .define("valveEnabled", true);
        this.valveOpenThreshold = builder
                .comment("Pressure at which the safety valve opens.")
                .defineInRange("valveOpenThreshold", 0.8, 0.0, 1.0);
        this.valveVentRatio = builder
                .comment("Steam the open valve can vent per tick, as a fraction of the max steam rate (upgrades included).",
                        "It vents down to the opening threshold only. Under 1, the valve slows a pressure rise without stopping it,",
                        "so the automatic shutdown stays reachable; at 1 or more, an unobstructed valve holds the pressure at its threshold.")
                .defineInRange("valveVentRatio", 0.5, 0.0, 10.0);
        this.valveNeedsEnergy = builder
                .comment("The valve needs energy to open. By default it is mechanical and only needs air above the wellhead.")
                .define("valveNeedsEnergy", false);
        this.autoShutdownEnabled = builder
                .comment("Enable the automatic shutdown on high pressure.")
                .define("autoShutdownEnabled", true);
        this.autoShutdownThreshold = builder
                .comment("Pressure at which production stops automatically.")
                .defineInRange("autoShutdownThreshold", 0.9, 0.0, 1.0);
        this.autoRestartThreshold = builder
                .comment("Pressure under which production restarts after an automatic shutdown.")
                .defineInRange("autoRestartThreshold", 0.5, 0.0, 1.0);
        this.lowWaterShutdownEnabled = builder
                .comment("Once the water tank runs dry, keep production stopped until the water is back over the restart threshold.")
                .define("lowWaterShutdownEnabled", true);
        this.lowWaterRestartThreshold = builder
                .comment("Water fill ratio over which production restarts after a low-water shutdown.")
                .defineInRange("lowWaterRestartThreshold", 0.1, 0.0, 1.0);
        builder.pop();

        builder.comment("Eruption: the well is at full pressure, still heated and fed, and nothing relieves it (valve obstructed, disabled",
                        "or unpowered, automatic shutdown disabled or unpowered). After the grace period, each second rolls the chance.")
                .push("eruption");
        this.eruptionMode = builder
                .comment("DISABLED, STEAM_JET (burn damage, no block damage) or EXPLOSION.")
                .defineEnum("mode", EruptionMode.DISABLED);
        this.eruptionGracePeriod = builder
                .comment("Ticks at full pressure before any eruption can happen.")
                .defineInRange("gracePeriod", 600, 0, 72000);
        this.eruptionChancePerSecond = builder
                .comment("Chance per second of an eruption once the grace period is over (0.02: about 50 s on average).")
                .defineInRange("chancePerSecond", 0.02, 0.0, 1.0);
        this.steamJetRadius = builder
                .comment("Radius (blocks) of the steam jet.")
                .defineInRange("steamJetRadius", 5, 1, 32);
        this.steamJetDamage = builder
                .comment("Burn damage dealt by the steam jet.")
                .defineInRange("steamJetDamage", 8.0, 0.0, 1000.0);
        this.steamJetReleasedSteam = builder
                .comment("Fraction of the steam tank released by a steam jet.")
                .defineInRange("steamJetReleasedSteam", 0.5, 0.0, 1.0);
        this.explosionPower = builder
                .comment("Explosion power (TNT = 4).")
                .defineInRange("explosionPower", 4.0, 0.0, 20.0);
        this.explosionBreaksBlocks = builder
                .comment("The explosion breaks blocks (through the standard explosion event, so claim mods can filter it).",
                        "When false, it only hurts entities.")
                .define("explosionBreaksBlocks", true);
        this.explosionDropsWellhead = builder
                .comment("The wellhead is blown off as an item that keeps its contents, like a dismantled wellhead.",
                        "When false, it is destroyed with its contents (debris still drops).")
                .define("explosionDropsWellhead", true);
        builder.pop();

        builder.comment("Interference between nearby producing wells.").push("interference");
        // Defined without a comment, so this key appears bare in the interference table.
        this.interferenceEnabled = builder.define("enabled", true);
        this.interferenceRadius = builder
                .comment("Horizontal radius (blocks) within which wells interfere.")
                .defineInRange("radius", 24, 1, 256);
        this.interferenceStrength = builder
                .comment("Penalty caused by one neighbour at distance 0, decreasing linearly to 0 at the radius.")
                .defineInRange("strength", 0.25, 0.0, 1.0);
        this.interferenceMax = builder
                .comment("Maximum total interference.")
                .defineInRange("max", 0.75, 0.0, 1.0);
        this.interferenceCheckInterval = builder
                .comment("Ticks between two searches for producing neighbours.")
                .defineInRange("checkInterval", 100, 20, 12000);
        builder.pop();

        builder.comment("Slow, reversible heat exhaustion, stored per column in the world data (it survives the wellhead).",
                        "Per day, at a load L (steam made / tier max steam rate): exhaustion += gainPerDay x L - recoveryPerDay x max(0, 1 - L).",
                        "A well without a loaded wellhead recovers at the idle rate. The defaults stay mild: at most 15 % of the rate, reached after",
                        "about 15 days of continuous production (7.5 with 8 Speed upgrades), and a well under 83 % load never wears.")
                .push("exhaustion");
        // Same key name "enabled" as in interference. The keys do not clash because each sits
        // under its own pushed section.
        this.exhaustionEnabled = builder.define("enabled", true);
        this.exhaustionGainPerDay = builder
                .comment("Exhaustion gained per Minecraft day (24000 ticks) at full load.")
                .defineInRange("gainPerDay", 0.01, 0.0, 1.0);
        this.exhaustionRecoveryPerDay = builder
                .comment("Exhaustion recovered per Minecraft day while the well is idle.")
                .defineInRange("recoveryPerDay", 0.05, 0.0, 1.0);
        this.exhaustionMax = builder
                .comment("Maximum exhaustion: the largest share of the steam rate it can take.")
                .defineInRange("max", 0.15, 0.0, 1.0);
        this.exhaustionCountsUpgradedLoad = builder
                .comment("Steam over the tier max steam rate (Speed upgrades) counts in the load: twice the steam, twice the",
                        "wear. Off: the load is capped at 1.")
                .define("countsUpgradedLoad", true);
        builder.pop();

        builder.comment("Mekanism Speed and Energy upgrades (Mekanism's upgrade tab, or sneak + right-click the wellhead with the upgrade).",
                        "With n of the 8 upgrades, a multiplier M applies as M^(n/8), like Mekanism machines.")
                .push("upgrades");
        this.upgradesEnabled = builder
                .comment("Accept Mekanism Speed and Energy upgrades.")
                .define("enabled", true);
        this.speedUpgradeMultiplier = builder
                .comment("Drilling speed factor with 8 Speed upgrades. Drilling energy per tick grows with its square, as in Mekanism.")
                .defineInRange("speedMultiplier", 10.0, 1.0, 1000.0);
        this.energyUpgradeMultiplier = builder
                .comment("Energy use divisor with 8 Energy upgrades.")
                .defineInRange("energyMultiplier", 10.0, 1.0, 1000.0);
        this.energyUpgradesRaiseCapacity = builder
                .comment("Energy upgrades also multiply the energy buffer, as in Mekanism.")
                .define("energyRaisesCapacity", true);
        this.speedUpgradesAffectSteam = builder
                .comment("Speed upgrades also raise the max steam rate (off: they only speed up drilling).")
                .define("speedAffectsSteam", true);
        this.speedUpgradeSteamMultiplier = builder
                .comment("Max steam rate factor with 8 Speed upgrades, when speedAffectsSteam is on. The water use follows.")
                .defineInRange("steamMultiplier", 2.0, 1.0, 100.0);
        this.speedUpgradesRaiseControlEnergy = builder
                .comment("When Speed upgrades raise the steam rate, the control system energy grows with the square of",
                        "that factor, as Mekanism machines (x4 with 8 Speed upgrades and the default steamMultiplier); Energy upgrades still divide it.")
                .define("speedRaisesControlEnergy", true);
        builder.pop();

        builder.comment("Logic adapter").push("adapter");
        // The range 1 to 4096 keeps the link distance at least one block.
        this.adapterMaxLinkDistance = builder
                .comment("Maximum distance (blocks) between a Configurator-linked adapter and its well.")
                .defineInRange("maxLinkDistance", 64, 1, 4096);
        builder.pop();
    }

    /**
     * Returns a set of value handles, not numbers. Reading them through get() at use time picks up
     * values after a reload without rebuilding this map.
     */
    public TierConfig tier(WellTier tier) {
        return this.tiers.get(tier);
    }

    public HeatProfileConfig heatProfile(HeatProfile profile) {
        return this.heatProfiles.get(profile);
    }

    /**
     * Invalide le cache des profils de chaleur quand la config serveur est
     * chargee ou rechargee.
     */
    public static void onConfigReload(ModConfigEvent event) {
        // Config events reach this handler for every config the mod registers, including the
        // client spec. The identity check keeps client events from clearing the heat cache.
        if (event.getConfig().getSpec() != SPEC) {
            return;
        }
        // Runs for every event on this spec, first load included, so cached profiles never outlive
        // the values they were computed from.
        HeatProfile.invalidateCache();
        // Only a reload is logged, so the initial load stays silent.
        if (event instanceof ModConfigEvent.Reloading) {
            MekanismGeothermal.LOGGER.info("Server config reloaded");
        }
    }

    /**
     * defineEnum stores the constant name in the file. Renaming a constant would leave existing
     * files holding a name that no longer matches.
     */
    public enum EruptionMode {
        DISABLED,
        STEAM_JET,
        EXPLOSION
    }

    /**
     * One instance per tier, created only by the GeoConfig constructor inside the "tiers" section.
     * The instance holds handles into its own subsection.
     */
    public static final class TierConfig {

        /**
         * With the defaults, an empty 400000 FE buffer fills in 100 ticks (5 s) at 4000 FE/t.
         */
        public final ModConfigSpec.IntValue energyCapacity;
        public final ModConfigSpec.IntValue maxEnergyInput;
        /**
         * The defaults of 4000 FE over 40 ticks per block average 100 FE/t while drilling, before
         * upgrades.
         */
        public final ModConfigSpec.IntValue drillEnergyPerBlock;
        public final ModConfigSpec.IntValue drillTicksPerBlock;
        /**
         * The range is 1 to 4. At 64 casings per slot, 4 slots hold 256 casings, enough for 256
         * blocks at the default casingsPerBlock of 1.
         */
        public final ModConfigSpec.IntValue casingSlots;
        public final ModConfigSpec.IntValue debrisSlots;
        /**
         * At 400 mB/t of steam with the default 0.05 blowdown, water use is 400 / 0.95 ≈ 421 mB/t,
         * so 32000 mB lasts about 76 ticks.
         */
        public final ModConfigSpec.IntValue waterCapacity;
        /**
         * With no outlet at 400 mB/t, the default 64000 mB tank goes from empty to full pressure
         * in 160 ticks (8 s).
         */
        public final ModConfigSpec.IntValue steamCapacity;
        public final ModConfigSpec.IntValue maxSteamRate;
        /**
         * At the default 20 FE/t, a full 400000 FE buffer runs the control system for 20000 ticks,
         * which is under one 24000-tick day.
         */
        public final ModConfigSpec.IntValue controlEnergyPerTick;

        /**
         * Pushes a subsection named after the tier and pops it at the end. Each tier's keys
         * therefore stay under its own name within "tiers".
         */
        private TierConfig(ModConfigSpec.Builder builder, WellTier tier) {
            builder.push(tier.getSerializedName());
            this.energyCapacity = builder
                    .comment("Energy buffer (FE).")
                    .defineInRange("energyCapacity", 400000, 1, Integer.MAX_VALUE);
            this.maxEnergyInput = builder
                    .comment("Maximum energy accepted per tick (FE/t).")
                    .defineInRange("maxEnergyInput", 4000, 1, Integer.MAX_VALUE);
            this.drillEnergyPerBlock = builder
                    .comment("Energy consumed per drilled block (FE).")
                    .defineInRange("drillEnergyPerBlock", 4000, 0, Integer.MAX_VALUE);
            this.drillTicksPerBlock = builder
                    .comment("Ticks needed to drill one block.")
                    .defineInRange("drillTicksPerBlock", 40, 1, 72000);
            this.casingSlots = builder
                    .comment("Casing slots of the interface (64 casings each). Existing wellheads keep their contents when it changes:",
                            "what no longer fits is put out on top of the wellhead.")
                    .defineInRange("casingSlots", 4, 1, 4);
            this.debrisSlots = builder
                    .comment("Slots of the debris inventory. Existing wellheads keep their contents when it changes: what no longer",
                            "fits is put out on top of the wellhead.")
                    .defineInRange("debrisSlots", 18, 1, 54);
            this.waterCapacity = builder
                    .comment("Water tank capacity (mB).")
                    .defineInRange("waterCapacity", 32000, 1, Integer.MAX_VALUE);
            this.steamCapacity = builder
                    .comment("Steam tank capacity (mB). Its fill ratio is the pressure.")
                    .defineInRange("steamCapacity", 64000, 1, Integer.MAX_VALUE);
            this.maxSteamRate = builder
                    .comment("Maximum steam output (mB/t) at temperature factor 1, without interference or exhaustion.")
                    .defineInRange("maxSteamRate", 400, 0, 1_000_000);
            this.controlEnergyPerTick = builder
                    .comment("Energy consumed per tick by the control system once the column exists (FE/t).")
                    .defineInRange("controlEnergyPerTick", 20, 0, Integer.MAX_VALUE);
            builder.pop();
        }
    }

    /**
     * One instance per profile entry, created in the heat "profiles" section. Its top and bottom
     * points define the depth-to-temperature line.
     */
    public static final class HeatProfileConfig {

        public final ModConfigSpec.BooleanValue enabled;
        public final ModConfigSpec.IntValue topY;
        public final ModConfigSpec.DoubleValue topTemperature;
        public final ModConfigSpec.IntValue bottomY;
        public final ModConfigSpec.DoubleValue bottomTemperature;
        public final ModConfigSpec.DoubleValue productionMultiplier;

        /**
         * Takes each default as a parameter, unlike TierConfig, so the four profiles can start
         * with different values.
         */
        private HeatProfileConfig(ModConfigSpec.Builder builder, HeatProfile profile, boolean enabledDefault,
                                  int topYDefault, double topTemperatureDefault,
                                  int bottomYDefault, double bottomTemperatureDefault, double multiplierDefault) {
            builder.push(profile.getSerializedName());
            this.enabled = builder
                    .comment("Whether wells produce steam in dimensions using this profile.")
                    .define("enabled", enabledDefault);
            // Accepts -2048 to 2048, which is wider than the vanilla build height.
            this.topY = builder
                    .comment("Y of the shallow reference point.")
                    .defineInRange("topY", topYDefault, -2048, 2048);
            this.topTemperature = builder
                    .comment("Temperature (\u00b0C) at topY and above.")
                    .defineInRange("topTemperature", topTemperatureDefault, -273.0, 10000.0);
            this.bottomY = builder
                    .comment("Y of the deep reference point.")
                    .defineInRange("bottomY", bottomYDefault, -2048, 2048);
            this.bottomTemperature = builder
                    .comment("Temperature (\u00b0C) at bottomY and below.")
                    .defineInRange("bottomTemperature", bottomTemperatureDefault, -273.0, 10000.0);
            // A value of 0 stops steam output in dimensions with this profile even when the
            // profile is enabled, as with the End defaults.
            this.productionMultiplier = builder
                    .comment("Multiplier applied to the steam output.")
                    .defineInRange("productionMultiplier", multiplierDefault, 0.0, 100.0);
            builder.pop();
        }
    }
}
