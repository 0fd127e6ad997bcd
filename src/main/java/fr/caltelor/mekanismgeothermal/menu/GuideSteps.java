package fr.caltelor.mekanismgeothermal.menu;

import fr.caltelor.mekanismgeothermal.config.GeoClientConfig;
import fr.caltelor.mekanismgeothermal.config.GeoConfig;
import fr.caltelor.mekanismgeothermal.well.DrillStatus;
import fr.caltelor.mekanismgeothermal.well.ProductionStatus;
import fr.caltelor.mekanismgeothermal.well.ValveState;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import mekanism.common.lib.transmitter.TransmissionType;

import net.minecraft.network.chat.Component;

/**
 * Guide de mise en service du forage géothermique.
 *
 * <p>Les six étapes sont évaluées <b>dans l'ordre du déploiement</b> : la première
 * étape non faite est l'<em>active</em> (bloquée si elle est en panne), les suivantes attendent.
 */
public final class GuideSteps {

    /**
     * Prefix of every translation key; Check keys are stored with it already applied.
     */
    private static final String KEY = "mekanismgeothermal.guide.";

    /** Les six étapes, dans l'ordre de déploiement. */
    public enum Step {
        /**
         * Declaration order is relied on: evaluate maps check i to values()[i], and Guide.entry
         * indexes by ordinal.
         */
        ENERGY(TransmissionType.ENERGY),
        CASINGS(null),
        DRILL(null),
        WATER(TransmissionType.FLUID),
        HEAT(null),
        OUTPUT(TransmissionType.CHEMICAL);

        /** Type de transmission des faces associées à l'étape, ou {@code null}. */
        private final @Nullable TransmissionType faces;

        Step(@Nullable TransmissionType faces) {
            this.faces = faces;
        }

        public @Nullable TransmissionType faces() {
            return faces;
        }

        public Component title() {
            return Component.translatable(KEY + name().toLowerCase(Locale.ROOT));
        }
    }

    public enum State {
        /** Étape accomplie. */
        DONE,
        /** Étape courante, faisable. */
        ACTIVE,
        /** Étape courante mais bloquée (erreur ou panne avérée). */
        BLOCKED,
        /** Étape future, non commencée. */
        PENDING
    }

    /** Résultat d'évaluation d'une étape : son état et sa consigne détaillée. */
    public record Entry(Step step, State state, String detailKey, Component detail) {}

    /** Quoi afficher : les six entrées, le cartouche d'urgence, et l'étape active. */
    public record Guide(List<Entry> entries, @Nullable String bannerKey, @Nullable Component banner,
                        @Nullable Step active) {
        public Entry entry(Step step) {
            // Only valid because evaluate adds exactly one entry per step, in ordinal order.
            return entries.get(step.ordinal());
        }

        /** Tout est fait : il n'y a plus de mise en service à guider. */
        public boolean complete() {
            return active == null;
        }

        /**
         * Ce que le joueur est invité à faire : le cartouche s'il y en a un, sinon la consigne
         * de l'étape active.
         */
        public @Nullable Component nextAction() {
            // The banner takes priority over the active step's instruction.
            if (banner != null) {
                return banner;
            }
            return active == null ? null : entry(active).detail();
        }
    }

    private GuideSteps() {}

    /** Le guide doit-il s'ouvrir d'office sur ce puits (réglage client + jamais en production) ? */
    public static boolean opensOnGuide(WellheadBlockEntity well) {
        return isShown(well) && GeoClientConfig.CLIENT.openGuideUntilFirstProduction.get()
                && !well.hasProduced();
    }

    /** Le guide se montre-t-il sur ce puits (réglage client + pas masqué sur ce puits) ? */
    public static boolean isShown(WellheadBlockEntity well) {
        return !well.guideHidden() && GeoClientConfig.CLIENT.showGuide.get();
    }

    /** Évalue les six étapes de la mise en service du forage. */
    public static Guide evaluate(WellheadBlockEntity w) {
        // Must stay in the same order as the Step constants.
        List<Check> checks = List.of(energy(w), casings(w), drill(w), water(w), heat(w), output(w));
        List<Entry> entries = new ArrayList<>();
        // Only the first undone step becomes active. Later undone steps are PENDING even when they
        // have a problem, and later done steps stay DONE.
        @Nullable Step active = null;
        for (int i = 0; i < checks.size(); i++) {
            Check check = checks.get(i);
            Step step = Step.values()[i];
            State state;
            if (check.done) {
                state = State.DONE;
            } else if (active == null) {
                // Première étape non faite : c'est celle qui mérite de l'attention.
                active = step;
                state = check.problem ? State.BLOCKED : State.ACTIVE;
            } else {
                state = State.PENDING;
            }
            entries.add(new Entry(step, state, check.key, Component.translatable(check.key, check.args)));
        }
        // The banner is evaluated independently of the steps, so it can show even when the guide
        // is complete.
        String bannerKey = banner(w);
        return new Guide(List.copyOf(entries), bannerKey,
            bannerKey == null ? null : Component.translatable(bannerKey), active);
    }

    /** Une étape évaluée : faite ? en panne ? et quelle consigne afficher. */
    private record Check(boolean done, boolean problem, String key, Object... args) {}

    private static Check done(String key, Object... args) {
        return new Check(true, false, KEY + key, args);
    }

    private static Check todo(String key, Object... args) {
        return new Check(false, false, KEY + key, args);
    }

    private static Check problem(String key, Object... args) {
        return new Check(false, true, KEY + key, args);
    }

    private static Check energy(WellheadBlockEntity w) {
        // Once drilled, stored energy no longer matters to this step.
        if (w.isDrilled()) {
            return done("energy.drilled");
        }
        if (w.getStatus() == DrillStatus.NO_ENERGY
            || w.getEnergy().getEnergy() < Math.max(1L, w.getDrillEnergyPerTick())) {
            return problem("energy.missing");
        }
        return done("energy.ok", w.getEnergy().getEnergyFe());
    }

    private static Check casings(WellheadBlockEntity w) {
        int needed = w.casingsNeeded();
        int have = w.getCasings().getCount();
        // Un forage achevé ou sans casing à poser n'en a pas besoin.
        if (w.isDrilled() || needed == 0) {
            return done("casings.drilled");
        }
        // La capacité du stock plafonne ce qu'il faut avoir.
        int capacity = w.getCasings().getCapacity();
        // Une fois le forage lancé, seul un manque signalé par le puits ou un stock vide est une panne.
        boolean drilling = w.isDrillOrdered() || w.autoStart();
        // The need is capped by stock capacity, e.g. needed 40, capacity 32, have 32 is done.
        // While drilling is ordered or auto-started, any nonzero stock counts unless the well
        // reports NO_CASINGS.
        if (have >= Math.min(needed, capacity) || (drilling && w.getStatus() != DrillStatus.NO_CASINGS && have > 0)) {
            return done("casings.ok", have, needed);
        }
        // The first argument is the shortfall against the capped need.
        return problem("casings.missing", Math.min(needed, capacity) - have, have, needed);
    }

    private static Check drill(WellheadBlockEntity w) {
        if (w.isDrilled()) {
            // Stopping on lava with blocks still left gets its own message instead of the normal
            // completion.
            return w.getStatus() == DrillStatus.LAVA_REACHED && w.blocksLeft() > 0
                ? done("drill.lava", w.getBottomY()) : done("drill.done", w.getBottomY());
        }
        // Bloc courant de la pointe : un cran sous le dernier tube posé (ou sous la tête au départ).
        int nextY = (w.hasColumn() ? w.getBottomY() : w.getBlockPos().getY()) - 1;
        // No default branch, so every DrillStatus constant must be listed here or this will not
        // compile.
        return switch (w.getStatus()) {
            case DRILLING -> todo("drill.progress", nextY, w.getTargetY(), w.blocksLeft());
            case READY, TARGET_REACHED -> todo("drill.start", w.getTargetY(), w.blocksLeft());
            case REPAIRING -> todo("drill.repairing");
            case INVENTORY_FULL -> problem("drill.debris_full");
            // Obstacle infranchissable : c'est sur lui qu'il faut agir.
            case UNBREAKABLE, BLACKLISTED, PROTECTED -> problem("drill.obstacle", nextY);
            case NO_ENERGY -> problem("energy.missing");
            case NO_CASINGS -> problem("casings.missing",
                Math.min(w.casingsNeeded(), w.getCasings().getCapacity()) - w.getCasings().getCount(),
                w.getCasings().getCount(), w.casingsNeeded());
            case LAVA_REACHED, EMERGENCY_STOP, REDSTONE -> problem("drill.stopped");
        };
    }

    private static Check water(WellheadBlockEntity w) {
        // An empty tank is reported before the low-water lock.
        if (w.getWater().getFluidAmount() <= 0) {
            return problem("water.missing");
        }
        if (w.isLowWaterLocked()) {
            return problem("water.locked",
                Math.round(GeoConfig.SERVER.lowWaterRestartThreshold.get() * 100.0));
        }
        return done("water.ok", w.getWater().getFluidAmount());
    }

    private static Check heat(WellheadBlockEntity w) {
        // No default branch, so every ProductionStatus constant must be handled.
        return switch (w.getProduction()) {
            case NO_COLUMN -> todo("heat.waiting");
            case NO_WATER -> problem("water.missing");
            case TOO_COLD -> problem("heat.too_cold", Math.round(w.getTemperature()));
            case NO_ENERGY -> problem("heat.no_energy");
            case DIMENSION_DISABLED -> problem("heat.dimension");
            case COLUMN_DAMAGED -> problem("heat.column_damaged");
            case EMERGENCY_STOP, REDSTONE -> problem("drill.stopped");
            // A full or shut-down steam output still counts as heat reached; the output step
            // reports the blockage.
            case PRODUCING, STEAM_FULL, AUTO_SHUTDOWN ->
                done("heat.ok", Math.round(w.getTemperature()));
        };
    }

    private static Check output(WellheadBlockEntity w) {
        if (w.isSteamFlowing()) {
            return done("output.ok", w.getLastSteamProduced());
        }
        boolean stuck = w.getProduction() == ProductionStatus.STEAM_FULL
            || w.getProduction() == ProductionStatus.AUTO_SHUTDOWN
            || w.getValve() == ValveState.VENTING;
        if (stuck) {
            // Pressure is shown as a percent, e.g. 0.8 shows 80.
            return problem("output.blocked", Math.round(w.getPressure() * 100.0));
        }
        return todo("output.connect");
    }

    /** Le cartouche d'urgence quand le puits n'est pas libre de tourner, sinon {@code null}. */
    private static @Nullable String banner(WellheadBlockEntity w) {
        // Checked in priority order, and only the first match is returned.
        if (w.isEmergencyStopped()) {
            return KEY + "banner.emergency";
        }
        if (w.getStatus() == DrillStatus.REDSTONE || w.getProduction() == ProductionStatus.REDSTONE) {
            return KEY + "banner.redstone";
        }
        // Missing control power only matters once a column exists.
        if (w.hasColumn() && !w.isControlPowered()) {
            return KEY + "banner.no_control";
        }
        // Vanne obstruée alors que la colonne est sous pression.
        if (w.getValve() == ValveState.OBSTRUCTED && w.getPressure() > 0.0) {
            return KEY + "banner.valve_obstructed";
        }
        return null;
    }
}
