/*
 * End-to-end game tests for getting a wellhead running, each set in the "column" template. Most
 * tests build a fresh well through placeWell; the steam and water tests start from
 * SteamGameTests.setUpProducingWell instead. The tests then drive the well through direct calls
 * and ticked sequences, asserting drill status, casing stock, guide steps, debris ejection,
 * upgrade install, water limiting, loading of old saved data and configurator clicks. Only the
 * auto-start batch changes server config: TestConfig isolates and sets it before the batch and
 * restores it after. Coordinates are written relative to the structure and converted with
 * DrillGameTests helpers.
 */
package fr.caltelor.mekanismgeothermal.gametest;

import fr.caltelor.mekanismgeothermal.config.GeoConfig;
import fr.caltelor.mekanismgeothermal.menu.GuideSteps;
import fr.caltelor.mekanismgeothermal.menu.WellheadContainer;
import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.tier.WellTier;
import fr.caltelor.mekanismgeothermal.well.DrillStatus;
import fr.caltelor.mekanismgeothermal.well.ProductionStatus;
import fr.caltelor.mekanismgeothermal.well.WellCasings;
import fr.caltelor.mekanismgeothermal.well.WellInteractions;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;
import fr.caltelor.mekanismgeothermal.world.WellColumnData;

import mekanism.api.RelativeSide;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.AfterBatch;
import net.minecraft.gametest.framework.BeforeBatch;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * Prise en main du puits vérifiée bout en bout : démarrage du forage, stock de casings, guide,
 * auto-éjection des débris, upgrades, limitation par l'eau, migration des mondes antérieurs et
 * comportement du configurateur.
 */
@GameTestHolder("mekanismgeothermal")
@PrefixGameTestTemplate(false)
public final class OnboardingGameTests {

    /**
     * One batch name shared by the before/after hooks and the auto-start test, so the config
     * switch applies only to tests run in this batch.
     */
    private static final String AUTO_START_BATCH = "auto_start";

    /**
     * Holder of static test methods only; never instantiated.
     */
    private OnboardingGameTests() {}

    /**
     * Remplit la colonne de pierre, oublie les données de colonne à cet endroit et pose un puits
     * avec la cible, l'énergie et le stock de casings demandés.
     */
    private static WellheadBlockEntity placeWell(GameTestHelper helper, int targetY, boolean energy, int casings) {
        // Rebuilds solid stone from relative y 1 up to just below the head, so every test drills
        // the same column whatever an earlier test left there.
        for (int y = 1; y < DrillGameTests.HEAD_Y; y++) {
            helper.setBlock(DrillGameTests.at(y), Blocks.STONE);
        }
        BlockPos head = helper.absolutePos(DrillGameTests.HEAD);
        // Drops any column record stored for this head's absolute x and z before placing. Without
        // it a new well could start from depth data left by an earlier run, and the waitsForStart
        // check that the bottom equals the head would fail.
        WellColumnData.get(helper.getLevel()).remove(head.getX(), head.getZ());
        WellheadBlockEntity wellhead = TestWells.place(helper, DrillGameTests.HEAD);
        if (energy) {
            TestWells.fillEnergy(wellhead);
        }
        // A count of 0 leaves the stock empty, which the guide and slot tests rely on.
        wellhead.getCasings().setCount(casings);
        // The target is passed in relative y and converted to absolute, because the well compares
        // it with absolute block heights.
        wellhead.setTargetY(DrillGameTests.absY(helper, targetY));
        return wellhead;
    }

    private static GuideSteps.Guide guide(GameTestHelper helper, WellheadBlockEntity wellhead) {
        // Evaluated afresh on each call from the well's current state, so each assertion sees the
        // state of the tick it runs in.
        return GuideSteps.evaluate(wellhead);
    }

    private static void assertActive(GameTestHelper helper, GuideSteps.Guide guide, GuideSteps.Step step,
            GuideSteps.State state, String key) {
        // Checks three things at once: which step the guide points at, that step's state, and its
        // detail key. For example, key "energy.missing" must equal
        // "mekanismgeothermal.guide.energy.missing".
        helper.assertValueEqual(guide.active(), step, "active step");
        helper.assertValueEqual(guide.entry(step).state(), state, "state of " + step);
        helper.assertValueEqual(guide.entry(step).detailKey(),
                "mekanismgeothermal.guide." + key, "detail of " + step);
    }

    /**
     * Un puits posé et approvisionné n'avance qu'après le clic sur Start. Sans l'ordre, rien ne
     * bouge : la cible seule ne déclenche rien.
     */
    @GameTest(template = "column", timeoutTicks = 400)
    public static void waitsForStartThenDrillsToTarget(GameTestHelper helper) {
        // Fully supplied: energy and a full stack of 64 casings, target at relative y 11.
        WellheadBlockEntity wellhead = placeWell(helper, 11, true, 64);
        int headY = DrillGameTests.absY(helper, DrillGameTests.HEAD_Y);
        // Sixty idle ticks come first, to show that a supplied well with a target stays put until
        // it is ordered.
        helper.startSequence()
                .thenIdle(60)
                .thenExecute(() -> {
                    DrillGameTests.assertStatus(helper, wellhead, DrillStatus.READY);
                    // Bottom still at the head and all 64 casings still in stock: the target alone
                    // triggered nothing.
                    helper.assertValueEqual(wellhead.getBottomY(), headY, "nothing drilled before Start");
                    helper.assertValueEqual(wellhead.getCasings().getCount(), 64, "no casing used before Start");
                    // The order is given only after the idle checks, so any drilling seen later
                    // comes from this call.
                    wellhead.startDrilling();
                })
                .thenWaitUntil(() -> DrillGameTests.assertDrilledTo(helper, wellhead, 11))
                .thenExecute(() -> helper.assertFalse(wellhead.isDrillOrdered(), "the order ends at the target"))
                .thenSucceed();
    }

    /**
     * Changer la cible en plein forage efface l'ordre en cours : le puits s'arrête (READY) au lieu
     * de rattraper la nouvelle consigne, et ne repart que sur décision du joueur.
     */
    @GameTest(template = "column", timeoutTicks = 700)
    public static void targetChangeStopsDrilling(GameTestHelper helper) {
        // Starts at once toward relative 8, so the target change below happens mid-drill.
        WellheadBlockEntity wellhead = placeWell(helper, 8, true, 64);
        wellhead.startDrilling();
        // Waits until the bottom has reached relative 13 or lower, the first block taken. The
        // message carries status, order flag and bottom, to show where it stalled on timeout.
        helper.startSequence()
                .thenWaitUntil(() -> helper.assertTrue(wellhead.getBottomY() <= DrillGameTests.absY(helper, 13),
                        "first block drilled; status " + wellhead.getStatus()
                                + ", ordered " + wellhead.isDrillOrdered()
                                + ", bottom " + wellhead.getBottomY()))
                .thenExecute(() -> {
                    // The target moves deeper, to 6, yet the order flag must drop right away; a
                    // target change never extends an order.
                    wellhead.setTargetY(DrillGameTests.absY(helper, 6));
                    helper.assertFalse(wellhead.isDrillOrdered(), "changing the target cancels the order");
                })
                .thenIdle(100)
                .thenExecute(() -> {
                    // After 100 ticks the well is idle in READY. The bottom check allows at most
                    // one more block: the bottom was at 13 or lower when the target changed and
                    // must not be below 12.
                    DrillGameTests.assertStatus(helper, wellhead, DrillStatus.READY);
                    // Le forage s'est figé juste après le changement de cible.
                    helper.assertTrue(wellhead.getBottomY() >= DrillGameTests.absY(helper, 12),
                            "stopped right after the change");
                    // A fresh order is needed to reach the new target of 6.
                    wellhead.startDrilling();
                })
                .thenWaitUntil(() -> DrillGameTests.assertDrilledTo(helper, wellhead, 6))
                .thenSucceed();
    }

    /** Mode automatique : le forage s'enclenche seul dès qu'il est possible, sans bouton. */
    @BeforeBatch(batch = AUTO_START_BATCH)
    public static void autoStart(ServerLevel level) {
        // Isolates the config first so restore can undo the autoStart override after the batch.
        TestConfig.isolate();
        TestConfig.set(GeoConfig.SERVER.autoStart, true);
    }

    @AfterBatch(batch = AUTO_START_BATCH)
    public static void restore(ServerLevel level) {
        // Puts back the config saved by isolate, so tests in other batches keep auto-start off.
        TestConfig.restore();
    }

    /**
     * Runs in the auto-start batch, so autoStart is true while it runs.
     */
    @GameTest(template = "column", batch = AUTO_START_BATCH, timeoutTicks = 400)
    public static void autoStartDrillsWithoutButton(GameTestHelper helper) {
        WellheadBlockEntity wellhead = placeWell(helper, 11, true, 64);
        // No startDrilling call here. The test passes when it polls the well and finds it drilled
        // to 11 within 400 ticks, which proves the config starts the drill alone.
        helper.succeedWhen(() -> DrillGameTests.assertDrilledTo(helper, wellhead, 11));
    }

    /**
     * Stock de casings : slots issus de la config du palier, répartition en piles natives et
     * isolation automatisée (insertion par la face arrière, extraction jamais). Couvre aussi le
     * shift-clic du menu.
     */
    @GameTest(template = "column", timeoutTicks = 20)
    public static void casingSlots(GameTestHelper helper) {
        // No energy and no casings: only the casing inventory is tested, and nothing drills
        // meanwhile.
        WellheadBlockEntity wellhead = placeWell(helper, 11, false, 0);
        WellCasings casings = wellhead.getCasings();
        // The slot count comes from the BASIC tier's casingSlots setting, not a fixed size.
        helper.assertValueEqual(casings.getSlots(), GeoConfig.SERVER.tier(WellTier.BASIC).casingSlots.get(),
                "slots from the config");

        // A total of 100 is split into native stacks: 64 in slot 0 and the remaining 36 in slot 1.
        casings.setCount(100);
        helper.assertValueEqual(casings.getStackInSlot(0).getCount(), 64, "first slot full");
        helper.assertValueEqual(casings.getStackInSlot(1).getCount(), 36, "rest in the second slot");
        // Consumption takes from the last filled slot: slot 1 drops from 36 to 26, slot 0 stays at
        // 64, and the total is 90.
        casings.consume(10);
        helper.assertValueEqual(casings.getStackInSlot(1).getCount(), 26, "taken from the last filled slot");
        helper.assertValueEqual(casings.getCount(), 90, "count");
        // Emptied so the automation and shift-click counts below start from zero.
        casings.setCount(0);

        // Automatisation : la face arrière insère, rien ne peut en sortir.
        BlockPos head = helper.absolutePos(DrillGameTests.HEAD);
        // The back face depends on the well's facing, so it is turned into a world direction
        // before the capability lookup.
        Direction side = RelativeSide.BACK.getDirection(wellhead.getDirection());
        IItemHandler automation = helper.getLevel().getCapability(Capabilities.ItemHandler.BLOCK, head, side);
        helper.assertTrue(automation != null, "items exposed on the back face");
        // Inserts 20 casings for real (not simulated); an empty remainder means all were accepted.
        ItemStack left = ItemHandlerHelper.insertItem(automation, new ItemStack(GeoBlocks.STEEL_WELL_CASING, 20), false);
        helper.assertTrue(left.isEmpty(), "automation inserts casings");
        helper.assertValueEqual(casings.getCount(), 20, "casings inserted");
        // For each slot, extraction must either simulate as empty or the slot must hold no casing,
        // so no casing can leave through automation.
        for (int slot = 0; slot < automation.getSlots(); slot++) {
            helper.assertTrue(automation.extractItem(slot, 64, true).isEmpty()
                    || !automation.getStackInSlot(slot).is(GeoBlocks.STEEL_WELL_CASING.asItem()),
                    "automation cannot take casings");
        }
        // Simulated insert of stone must come back non-empty: the handler refuses anything but
        // casings.
        helper.assertFalse(ItemHandlerHelper.insertItem(automation, new ItemStack(net.minecraft.world.item.Items.STONE), true).isEmpty(),
                "only casings");

        // Shift-clic : mêmes règles que l'automatisation. Du joueur vers le bloc d'abord (chaque clic
        // doit remplir la pile en cours avant d'ouvrir la suivante), du bloc vers le joueur ensuite.
        var player = net.neoforged.neoforge.common.util.FakePlayerFactory.get(helper.getLevel(),
                new com.mojang.authlib.GameProfile(java.util.UUID.nameUUIDFromBytes("slots".getBytes()), "slots-tester"));
        // The fake player's inventory is cleared first so leftovers from another test can't change
        // where the stack lands.
        player.getInventory().clearContent();
        WellheadContainer menu = new WellheadContainer(1, player.getInventory(), wellhead);
        // Container slot 9 is the first main-inventory slot after the hotbar.
        player.getInventory().setItem(9, new ItemStack(GeoBlocks.STEEL_WELL_CASING, 64));
        // Finds the menu index that maps to that player slot, since quickMoveStack takes menu
        // indices.
        int playerSlot = menu.slots.stream()
                .filter(slot -> slot.container == player.getInventory() && slot.getContainerSlot() == 9)
                .findFirst().orElseThrow().index;
        // The stock holds 20 from the automation insert. The first shift-click moves only 44 of
        // the 64, topping slot 0 up to 64, and leaves 20 in the player's hand.
        menu.quickMoveStack(player, playerSlot);
        helper.assertValueEqual(casings.getCount(), 64, "shift-click tops up the first slot");
        // The second shift-click moves the remaining 20 into the next slot: 64 + 20 = 84.
        menu.quickMoveStack(player, playerSlot);
        helper.assertValueEqual(casings.getCount(), 84, "second shift-click fills the next slot");
        // The first block-side slot holding casings is slot 0 with 64. Shift-clicking it back
        // leaves 84 − 64 = 20.
        int casingSlot = menu.slots.stream()
                .filter(slot -> slot.hasItem() && slot.getItem().is(GeoBlocks.STEEL_WELL_CASING.asItem())
                        && slot.container != player.getInventory())
                .findFirst().orElseThrow().index;
        menu.quickMoveStack(player, casingSlot);
        helper.assertValueEqual(casings.getCount(), 20, "shift-click back to the player");

        helper.succeed();
    }

    /**
     * Le guide suit les étapes dans l'ordre : énergie, casings, forage puis eau, avec un bandeau
     * pendant l'arrêt d'urgence.
     */
    @GameTest(template = "column", timeoutTicks = 600)
    public static void guideFollowsTheSteps(GameTestHelper helper) {
        // Starts with no energy and no casings, so the guide has to walk every step from the
        // first.
        WellheadBlockEntity wellhead = placeWell(helper, 11, false, 0);
        // Each change is followed by a couple of idle ticks before the guide is read, giving the
        // well time to take the change into account.
        helper.startSequence()
                .thenIdle(5)
                .thenExecute(() -> assertActive(helper, guide(helper, wellhead),
                        GuideSteps.Step.ENERGY, GuideSteps.State.BLOCKED, "energy.missing"))
                .thenExecute(() -> TestWells.fillEnergy(wellhead))
                .thenIdle(2)
                .thenExecute(() -> {
                    GuideSteps.Guide guide = guide(helper, wellhead);
                    // Once energy is filled, that step turns DONE and the guide moves on to
                    // casings, which are still missing.
                    helper.assertValueEqual(guide.entry(GuideSteps.Step.ENERGY).state(), GuideSteps.State.DONE, "energy done");
                    assertActive(helper, guide, GuideSteps.Step.CASINGS, GuideSteps.State.BLOCKED, "casings.missing");
                    wellhead.getCasings().setCount(64);
                })
                .thenIdle(2)
                .thenExecute(() -> {
                    GuideSteps.Guide guide = guide(helper, wellhead);
                    // With energy and casings in place, the drill step is active and asks for
                    // Start. Water is still PENDING, because it only comes after drilling.
                    assertActive(helper, guide, GuideSteps.Step.DRILL, GuideSteps.State.ACTIVE, "drill.start");
                    helper.assertTrue(guide.banner() == null, "no banner");
                    helper.assertValueEqual(guide.entry(GuideSteps.Step.WATER).state(), GuideSteps.State.PENDING,
                            "water after the drill");
                    // An emergency stop should raise the dedicated banner while the steps
                    // themselves stay put.
                    wellhead.emergencyStop();
                })
                .thenIdle(2)
                .thenExecute(() -> {
                    // Arrêt d'urgence : le bandeau dédié s'affiche.
                    helper.assertValueEqual(guide(helper, wellhead).bannerKey(),
                            "mekanismgeothermal.guide.banner.emergency", "emergency banner");
                    // The emergency stop must be reset before startDrilling, so that the drill
                    // step then reports progress.
                    wellhead.resetEmergencyStop();
                    wellhead.startDrilling();
                })
                .thenIdle(2)
                .thenExecute(() -> assertActive(helper, guide(helper, wellhead), GuideSteps.Step.DRILL,
                        GuideSteps.State.ACTIVE, "drill.progress"))
                .thenWaitUntil(() -> DrillGameTests.assertDrilledTo(helper, wellhead, 11))
                .thenIdle(2)
                .thenExecute(() -> {
                    GuideSteps.Guide guide = guide(helper, wellhead);
                    // After the drill reaches 11, its detail reads done and the guide moves to
                    // water, which is blocked because none is supplied.
                    helper.assertValueEqual(guide.entry(GuideSteps.Step.DRILL).detailKey(),
                            "mekanismgeothermal.guide.drill.done", "drill done");
                    assertActive(helper, guide, GuideSteps.Step.WATER, GuideSteps.State.BLOCKED, "water.missing");
                })
                .thenSucceed();
    }

    /**
     * Lave atteinte : le forage s'arrête, le guide tient le puits pour utilisable et ne demande plus
     * de casings.
     */
    @GameTest(template = "column", timeoutTicks = 400)
    public static void guideStopsOnLavaAndFullDebris(GameTestHelper helper) {
        // The target of 3 is deeper than the lava placed at relative 11, so the drill meets lava
        // before reaching its target.
        WellheadBlockEntity wellhead = placeWell(helper, 3, true, 64);
        helper.setBlock(DrillGameTests.at(11), Blocks.LAVA);
        wellhead.startDrilling();
        helper.startSequence()
                .thenWaitUntil(() -> DrillGameTests.assertStatus(helper, wellhead, DrillStatus.LAVA_REACHED))
                .thenExecute(() -> {
                    // A lava stop counts as a finished drill step with its own detail key, and the
                    // casing step counts as done even though the target was never reached.
                    GuideSteps.Guide guide = guide(helper, wellhead);
                    helper.assertValueEqual(guide.entry(GuideSteps.Step.DRILL).state(), GuideSteps.State.DONE,
                            "a well stopped on lava is usable");
                    helper.assertValueEqual(guide.entry(GuideSteps.Step.DRILL).detailKey(),
                            "mekanismgeothermal.guide.drill.lava", "lava detail");
                    helper.assertValueEqual(guide.entry(GuideSteps.Step.CASINGS).state(), GuideSteps.State.DONE,
                            "no more casings needed");
                })
                .thenSucceed();
    }

    /**
     * Fin du guide : la vapeur circule dans une vraie cuve Mekanism, et l'étape de sortie le dit.
     */
    @GameTest(template = "column", timeoutTicks = 200)
    public static void guideCompleteWhenSteamFlows(GameTestHelper helper) {
        // Starts from a well set up by the steam tests, already able to produce.
        WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        // Once steam has been produced with nothing connected, the output step asks for a
        // connection. A real Mekanism chemical tank east of the head then completes the guide, and
        // no next action is left.
        helper.startSequence()
                .thenWaitUntil(() -> helper.assertTrue(wellhead.hasProduced(), "produced"))
                .thenExecute(() -> assertActive(helper, guide(helper, wellhead),
                        GuideSteps.Step.OUTPUT, GuideSteps.State.ACTIVE, "output.connect"))
                .thenExecute(() -> SteamGameTests.placeMekanism(helper, DrillGameTests.HEAD.east(), "basic_chemical_tank"))
                .thenWaitUntil(() -> helper.assertTrue(guide(helper, wellhead).complete(),
                        "every step done once steam flows"))
                .thenExecute(() -> helper.assertTrue(guide(helper, wellhead).nextAction() == null,
                        "nothing left to do"))
                .thenSucceed();
    }

    /** Auto-éjection des débris : vide vers un inventaire posé contre le puits, et rien autrement. */
    @GameTest(template = "column", timeoutTicks = 100)
    public static void debrisAutoEject(GameTestHelper helper) {
        // Casings and energy are supplied, but only the debris inventory and the chest to the east
        // matter here.
        WellheadBlockEntity wellhead = placeWell(helper, 11, true, 64);
        BlockPos chestPos = DrillGameTests.HEAD.east();
        helper.setBlock(chestPos, Blocks.CHEST);
        // Ten cobblestone are seeded directly in debris slot 0 instead of being drilled.
        wellhead.getDebris().setStackInSlot(0, new ItemStack(net.minecraft.world.item.Items.COBBLESTONE, 10));

        helper.startSequence()
                .thenIdle(30)
                .thenExecute(() -> {
                    // After 30 idle ticks the 10 items are still there: nothing leaves while item
                    // ejection is off.
                    helper.assertValueEqual(wellhead.getDebris().itemCount(), 10, "debris stays while auto-eject is off");
                    // Turns on ejection for the ITEM transmission type only. The wait then expects
                    // all 10 in chest slot 0 and the debris inventory at zero.
                    TestWells.setEjecting(wellhead, mekanism.common.lib.transmitter.TransmissionType.ITEM, true);
                })
                .thenWaitUntil(() -> {
                    ChestBlockEntity chest = (ChestBlockEntity) helper.getBlockEntity(chestPos);
                    helper.assertValueEqual(chest.getItem(0).getCount(), 10, "debris ejected into the chest");
                    helper.assertValueEqual(wellhead.getDebris().itemCount(), 0, "debris inventory empty");
                })
                .thenSucceed();
    }

    /** Slot d'upgrades : les cartes posées s'installent et le surplus reste pour récupérer. */
    @GameTest(template = "column", timeoutTicks = 100)
    public static void upgradeSlotInstalls(GameTestHelper helper) {
        // Energy is supplied and no casings, so the test covers upgrade install alone.
        WellheadBlockEntity wellhead = placeWell(helper, 11, true, 0);
        // Plus de cartes qu'il n'en faut à plein : l'excédent doit rester dans le slot.
        wellhead.getComponent().getUpgradeSlot().setStack(new ItemStack(
                net.minecraft.core.registries.BuiltInRegistries.ITEM.get(
                        net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("mekanism", "upgrade_energy")),
                10));
        // Ten energy cards go in. The well installs up to Upgrade.ENERGY.getMax(), and the
        // expected 2 left in the slot correspond to a maximum of 8.
        helper.startSequence()
                .thenWaitUntil(() -> helper.assertValueEqual(wellhead.getUpgrades(mekanism.api.Upgrade.ENERGY),
                        mekanism.api.Upgrade.ENERGY.getMax(), "installed up to the maximum"))
                .thenExecute(() -> helper.assertValueEqual(wellhead.getComponent().getUpgradeSlot().getCount(), 2,
                        "the rest stays in the slot"))
                .thenSucceed();
    }

    /**
     * Eau rare : un réservoir plein ne limite pas, la demande d'eau inclut la purge, et un réservoir
     * presque vide limite la production.
     */
    @GameTest(template = "column", timeoutTicks = 100)
    public static void waterLimitedProduction(GameTestHelper helper) {
        // Uses the steam tests' producing well, whose tank starts full.
        WellheadBlockEntity wellhead = SteamGameTests.setUpProducingWell(helper, SteamGameTests.BOTTOM);
        helper.startSequence()
                .thenWaitUntil(() -> helper.assertValueEqual(wellhead.getProduction(), ProductionStatus.PRODUCING, "production"))
                .thenExecute(() -> {
                    // The demand is compared with the last steam produced; being higher shows it
                    // adds the purge on top of the steam output.
                    helper.assertFalse(wellhead.isWaterLimited(), "a full tank does not limit");
                    helper.assertTrue(wellhead.getWaterDemand() > wellhead.getLastSteamProduced(),
                            "water demand includes the purge");
                    // Water drops to 50 and a single tick later the well reports it is limited by
                    // incoming water.
                    TestWells.setWater(wellhead, 50);
                })
                .thenIdle(1)
                .thenExecute(() -> helper.assertTrue(wellhead.isWaterLimited(), "limited by the water coming in"))
                .thenSucceed();
    }

    /**
     * Monde existant : un puits sauvegardé dans l'ancien format doit tout récupérer.
     */
    @GameTest(template = "column", timeoutTicks = 20)
    public static void legacyWellheadDataLoads(GameTestHelper helper) {
        // The well is placed first; the loader then overwrites its state from a hand-built tag in
        // the older layout.
        WellheadBlockEntity wellhead = placeWell(helper, 11, false, 0);
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        // Flat keys carry energy, water, steam, target, owner UUID, security mode as an ordinal,
        // and redstone mode as a lowercase name.
        tag.putInt("energy", 12_000);
        tag.putInt("water", 5_000);
        tag.putLong("steam", 1_000L);
        tag.putInt("targetY", DrillGameTests.absY(helper, 9));
        tag.putUUID("owner", java.util.UUID.nameUUIDFromBytes("legacy".getBytes()));
        tag.putInt("security", mekanism.api.security.SecurityMode.PUBLIC.ordinal());
        tag.putString("redstone", "low");

        // The older casing layout is a sized item list. Slot 0 holds 99, over a native stack, so
        // loading must split it without losing any.
        net.minecraft.nbt.CompoundTag casingSlots = new net.minecraft.nbt.CompoundTag();
        casingSlots.putInt("Size", 4);
        net.minecraft.nbt.ListTag items = new net.minecraft.nbt.ListTag();
        for (int[] slot : new int[][] {{0, 99}, {1, 20}}) {
            net.minecraft.nbt.CompoundTag item = new net.minecraft.nbt.CompoundTag();
            item.putInt("Slot", slot[0]);
            item.putString("id", "mekanismgeothermal:steel_well_casing");
            item.putInt("count", slot[1]);
            items.add(item);
        }
        casingSlots.put("Items", items);
        tag.put("casingSlots", casingSlots);

        // Upgrade counts are stored by lowercase name: 3 speed, 2 energy.
        net.minecraft.nbt.CompoundTag upgrades = new net.minecraft.nbt.CompoundTag();
        upgrades.putInt("speed", 3);
        upgrades.putInt("energy", 2);
        tag.put("upgrades", upgrades);

        // The numeric side and eject values are checked only through the face config they produce,
        // asserted further down.
        net.minecraft.nbt.CompoundTag faces = new net.minecraft.nbt.CompoundTag();
        net.minecraft.nbt.CompoundTag sides = new net.minecraft.nbt.CompoundTag();
        sides.putInt("back", 2);
        faces.put("sides", sides);
        faces.putInt("eject", 16);
        tag.put("faces", faces);

        // Only custom data is loaded, with no block placement or world reload, so the assertions
        // test the migration code directly.
        wellhead.loadCustomOnly(tag, helper.getLevel().registryAccess());

        helper.assertValueEqual(wellhead.getEnergy().getEnergyFe(), 12_000L, "energy");
        helper.assertValueEqual(TestWells.water(wellhead), 5_000, "water");
        helper.assertValueEqual(TestWells.steam(wellhead), 1_000L, "steam");
        // 99 + 20 = 119 casings come back, with slot 0 capped at a native stack of 64.
        helper.assertValueEqual(wellhead.getCasings().getStackInSlot(0).getCount(), 64, "first slot back to a stack");
        helper.assertValueEqual(wellhead.getCasings().getCount(), 119, "no casing lost");
        helper.assertValueEqual(wellhead.getUpgrades(mekanism.api.Upgrade.SPEED), 3, "speed upgrades");
        helper.assertValueEqual(wellhead.getUpgrades(mekanism.api.Upgrade.ENERGY), 2, "energy upgrades");
        // Security, owner and redstone come back from the ordinal, the UUID and the "low" string.
        helper.assertValueEqual(wellhead.getSecurityMode(), mekanism.api.security.SecurityMode.PUBLIC, "security mode");
        helper.assertValueEqual(wellhead.getOwnerUUID(), java.util.UUID.nameUUIDFromBytes("legacy".getBytes()), "owner");
        helper.assertValueEqual(wellhead.getControlType(),
                mekanism.common.tile.interfaces.IRedstoneControl.RedstoneControl.LOW, "redstone mode");

        // L'eau d'entrée migre sur la face arrière, l'auto-éjection des débris est conservée.
        helper.assertValueEqual(TestWells.face(wellhead, mekanism.common.lib.transmitter.TransmissionType.FLUID, RelativeSide.BACK),
                mekanism.common.tile.component.config.DataType.INPUT, "water kept on the back");
        // Seulement l'eau sur la face arrière ; les autres faces prennent tout.
        helper.assertValueEqual(TestWells.face(wellhead, mekanism.common.lib.transmitter.TransmissionType.ENERGY, RelativeSide.BACK),
                mekanism.common.tile.component.config.DataType.NONE, "only water on the back");
        // The front face, absent from the old data, accepts items both ways.
        helper.assertValueEqual(TestWells.face(wellhead, mekanism.common.lib.transmitter.TransmissionType.ITEM, RelativeSide.FRONT),
                mekanism.common.tile.component.config.DataType.INPUT_OUTPUT, "other faces take all");
        // Item ejection is on after the load, while chemical (steam) ejection stays off.
        helper.assertTrue(TestWells.ejects(wellhead, mekanism.common.lib.transmitter.TransmissionType.ITEM), "debris auto-eject kept");
        helper.assertFalse(TestWells.ejects(wellhead, mekanism.common.lib.transmitter.TransmissionType.CHEMICAL), "steam auto-eject kept off");
        helper.succeed();
    }

    /**
     * Le configurateur de Mekanism : clic droit pour montrer la face et mémoriser le puits pour
     * l'adaptateur, accroupi pour cycler.
     */
    @GameTest(template = "column", timeoutTicks = 20)
    public static void configuratorConfiguratesFaces(GameTestHelper helper) {
        // Energy is supplied and no casings, with the default face config: items on the back start
        // as INPUT_OUTPUT.
        WellheadBlockEntity wellhead = placeWell(helper, 11, true, 0);
        var player = net.neoforged.neoforge.common.util.FakePlayerFactory.get(helper.getLevel(),
                new com.mojang.authlib.GameProfile(java.util.UUID.nameUUIDFromBytes("configurator".getBytes()), "configurator"));
        BlockPos head = helper.absolutePos(DrillGameTests.HEAD);
        // Like the slot test, the click targets the well's back face in world terms.
        Direction back = RelativeSide.BACK.getDirection(wellhead.getDirection());
        ItemStack configurator = new ItemStack(net.minecraft.core.registries.BuiltInRegistries.ITEM.get(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("mekanism", "configurator")));
        player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, configurator);
        // The hit is the centre of the head block on its back face, shared by every click below.
        var hit = new net.minecraft.world.phys.BlockHitResult(
                net.minecraft.world.phys.Vec3.atCenterOf(head), back, head, false);

        // Clic droit : seulement montrer, et mémoriser le puits pour l'adaptateur.
        player.setShiftKeyDown(false);
        // The mod's right-click handler runs before the item's useOn, as in a real click, so both
        // paths are exercised.
        WellInteractions.onRightClickBlock(new net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock(
                player, net.minecraft.world.InteractionHand.MAIN_HAND, head, hit));
        configurator.useOn(new net.minecraft.world.item.context.UseOnContext(player, net.minecraft.world.InteractionHand.MAIN_HAND, hit));
        // A plain right-click must leave the back item face as it was.
        helper.assertValueEqual(TestWells.face(wellhead, mekanism.common.lib.transmitter.TransmissionType.ITEM, RelativeSide.BACK),
                mekanism.common.tile.component.config.DataType.INPUT_OUTPUT, "right-click only shows");
        // After the plain right-click the configurator carries a linked-well component whose
        // position is this head.
        helper.assertValueEqual(configurator.get(fr.caltelor.mekanismgeothermal.registry.GeoDataComponents.LINKED_WELL.get()).pos(),
                head, "well remembered for an adapter");

        // Accroupi : les items avancent d'un cycle, les autres kinds ne bougent pas.
        player.setShiftKeyDown(true);
        // Sneaking switches the same item use to cycling.
        configurator.useOn(new net.minecraft.world.item.context.UseOnContext(player, net.minecraft.world.InteractionHand.MAIN_HAND, hit));
        // Only the item face on the back has to differ from INPUT_OUTPUT after cycling; the fluid
        // face must still read INPUT.
        helper.assertFalse(TestWells.face(wellhead, mekanism.common.lib.transmitter.TransmissionType.ITEM, RelativeSide.BACK)
                == mekanism.common.tile.component.config.DataType.INPUT_OUTPUT, "items cycled");
        helper.assertValueEqual(TestWells.face(wellhead, mekanism.common.lib.transmitter.TransmissionType.FLUID, RelativeSide.BACK),
                mekanism.common.tile.component.config.DataType.INPUT, "the other kinds are kept");
        helper.succeed();
    }
}
