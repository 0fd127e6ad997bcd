package fr.caltelor.mekanismgeothermal.gametest;

import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.registry.GeoDataComponents;
import fr.caltelor.mekanismgeothermal.tier.WellTier;
import fr.caltelor.mekanismgeothermal.well.DrillStatus;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;
import fr.caltelor.mekanismgeothermal.world.WellColumnData;

import java.util.List;

import mekanism.api.RelativeSide;
import mekanism.api.Upgrade;
import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.interfaces.IRedstoneControl;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Functional tests of the drilling logic. Each test builds a column of stone in the {@code column} structure under a
 * {@link WellheadBlockEntity}, starts the drill, and waits (game-test {@code succeedWhen}) until the drill has stopped
 * for the expected reason. All assertions re-check every tick, since the machine drills over several seconds.
 */
@GameTestHolder("mekanismgeothermal")
@PrefixGameTestTemplate(value = false)
public final class DrillGameTests {

    /**
     * Template name used as is. With the class prefix turned off, every test here loads the same
     * "column" structure.
     */
    static final String TEMPLATE = "column";

    /** Y of the wellhead inside the structure. */
    static final int HEAD_Y = 14;

    /** Position of the wellhead inside the structure. */
    static final BlockPos HEAD = new BlockPos(2, HEAD_Y, 2);

    private DrillGameTests() {
    }

    /** Position at the given Y, column of the wellhead. */
    static BlockPos at(int y) {
        // Same X and Z as HEAD, so every position here is in the wellhead's column.
        return new BlockPos(2, y, 2);
    }

    /** Starts from a bare column of stone, places a wellhead at the top of it, targets {@code targetY}. */
    static WellheadBlockEntity setUpWell(GameTestHelper helper, int targetY) {
        // Fill the column between the ground and the wellhead with stone, so each test controls the whole column.
        for (int y = 1; y < HEAD_Y; y++) {
            // Y 0 is left as the structure floor. Only 1 to 13, the blocks under the wellhead, are
            // reset.
            helper.setBlock(at(y), Blocks.STONE);
        }
        // Forget the column record left by a previous run at the same position.
        BlockPos head = helper.absolutePos(HEAD);
        // Column records are keyed by absolute X and Z, so the structure position is converted
        // first. This is cleared before the wellhead is placed, so the new wellhead does not
        // resume a column left by an earlier run at the same spot.
        WellColumnData.get(helper.getLevel()).remove(head.getX(), head.getZ());
        WellheadBlockEntity wellhead = TestWells.place(helper, HEAD);
        TestWells.fillEnergy(wellhead);
        wellhead.getCasings().setCount(START_CASINGS);
        // BlockPos structure -> absolute coordinates.
        wellhead.setTargetY(helper.absolutePos(at(targetY)).getY());
        wellhead.startDrilling();
        return wellhead;
    }

    /** Absolute Y of a structure Y, column of the wellhead. */
    static int absY(GameTestHelper helper, int y) {
        return helper.absolutePos(at(y)).getY();
    }

    /** Amount of the given item stored in the debris inventory. */
    private static int debrisCount(WellheadBlockEntity wellhead, Item item) {
        int total = 0;
        // Summed over all slots, because one item may be split across several stacks.
        for (int slot = 0; slot < wellhead.getDebris().getSlots(); slot++) {
            ItemStack stack = wellhead.getDebris().getStackInSlot(slot);
            if (stack.is(item)) {
                total += stack.getCount();
            }
        }
        return total;
    }

    /** The drill bottomed out at the target {@code y}. */
    static void assertDrilledTo(GameTestHelper helper, WellheadBlockEntity wellhead, int y) {
        // Both sides are absolute Y: getBottomY is compared after converting the structure Y.
        helper.assertValueEqual(wellhead.getBottomY(), absY(helper, y), "bottom Y");
        assertStatus(helper, wellhead, DrillStatus.TARGET_REACHED);
    }

    /** The drill is in the expected status. */
    static void assertStatus(GameTestHelper helper, WellheadBlockEntity wellhead, DrillStatus expected) {
        helper.assertValueEqual(wellhead.getStatus(), expected, "drill status");
    }

    // --- halt --------------------------------------------------------------------------------------------------

    /** The target depth is reached, the bottom casing placed there. */
    @GameTest(template = TEMPLATE, timeoutTicks = 400)
    public static void stopsAtTarget(GameTestHelper helper) {
        WellheadBlockEntity wellhead = setUpWell(helper, 11);
        helper.succeedWhen(() -> {
            assertDrilledTo(helper, wellhead, 11);
            // The column is fully cased, including the last block.
            for (int y = 11; y <= 13; y++) {
                helper.assertBlockPresent(GeoBlocks.STEEL_WELL_CASING.get(), at(y));
            }
            helper.assertBlockPresent(Blocks.STONE, at(10));
            helper.assertValueEqual(wellhead.getBottomY(), absY(helper, 11), "bottom Y");
            helper.assertValueEqual(wellhead.getCasings().getCount(), START_CASINGS - 3, "casings left");
            // One cobblestone for each of the three stone blocks broken, at 13, 12 and 11.
            helper.assertValueEqual(debrisCount(wellhead, Items.COBBLESTONE), 3, "cobblestone in debris");
        });
    }

    /** Lava stops the bit, uncased. */
    @GameTest(template = TEMPLATE, timeoutTicks = 400)
    public static void stopsOnLava(GameTestHelper helper) {
        WellheadBlockEntity wellhead = setUpWell(helper, 3);
        // Placed after startDrilling, which is fine because no tick has run yet. The drill cases
        // 13 and 12, then meets the lava at 11.
        helper.setBlock(at(11), Blocks.LAVA);
        helper.succeedWhen(() -> {
            assertStatus(helper, wellhead, DrillStatus.LAVA_REACHED);
            helper.assertBlockPresent(Blocks.LAVA, at(11));
            // The bottom stays at 12, the last cased block one above the lava. The lava block
            // itself is neither cased nor counted.
            helper.assertValueEqual(wellhead.getBottomY(), absY(helper, 12), "bottom Y");
        });
    }

    /** Unbreakable blocks stop the bit, uncased. */
    @GameTest(template = TEMPLATE, timeoutTicks = 400)
    public static void stopsOnUnbreakable(GameTestHelper helper) {
        WellheadBlockEntity wellhead = setUpWell(helper, 3);
        helper.setBlock(at(11), Blocks.BEDROCK);
        helper.succeedWhen(() -> {
            assertStatus(helper, wellhead, DrillStatus.UNBREAKABLE);
            helper.assertBlockPresent(Blocks.BEDROCK, at(11));
            helper.assertValueEqual(wellhead.getBottomY(), absY(helper, 12), "bottom Y");
        });
    }

    /** A blacklisted block stops the bit, uncased. */
    @GameTest(template = TEMPLATE, timeoutTicks = 400)
    public static void stopsOnBlacklisted(GameTestHelper helper) {
        WellheadBlockEntity wellhead = setUpWell(helper, 3);
        // The test expects reinforced deepslate to be on the drill's blacklist. It reports
        // BLACKLISTED rather than UNBREAKABLE.
        helper.setBlock(at(11), Blocks.REINFORCED_DEEPSLATE);
        helper.succeedWhen(() -> {
            assertStatus(helper, wellhead, DrillStatus.BLACKLISTED);
            helper.assertBlockPresent(Blocks.REINFORCED_DEEPSLATE, at(11));
        });
    }

    /** A protected block stops the bit, uncased. */
    @GameTest(template = TEMPLATE, timeoutTicks = 400)
    public static void stopsOnProtected(GameTestHelper helper) {
        WellheadBlockEntity wellhead = setUpWell(helper, 3);
        BlockPos protectedPos = helper.absolutePos(at(11));
        TestProtection.protect(protectedPos);
        helper.succeedWhen(() -> {
            assertStatus(helper, wellhead, DrillStatus.PROTECTED);
            helper.assertBlockPresent(Blocks.STONE, at(11));
            helper.assertValueEqual(wellhead.getBottomY(), absY(helper, 12), "bottom Y");
            // Released only after the assertions above pass. succeedWhen reruns this lambda every
            // tick until it stops throwing, so the block stays protected until then.
            TestProtection.release(protectedPos);
        });
    }

    /** A full debris inventory pauses the drilling: the bit neither breaks nor cases. */
    @GameTest(template = TEMPLATE, timeoutTicks = 400)
    public static void pausesWhenInventoryFull(GameTestHelper helper) {
        WellheadBlockEntity wellhead = setUpWell(helper, 3);
        for (int slot = 0; slot < wellhead.getDebris().getSlots(); slot++) {
            // Every slot is filled with full stacks of an item the column never yields, so no drop
            // fits anywhere.
            wellhead.getDebris().setStackInSlot(slot, new ItemStack(Items.DIRT, 64));
        }
        helper.succeedWhen(() -> {
            assertStatus(helper, wellhead, DrillStatus.INVENTORY_FULL);
            // The first block, just under the wellhead, is still stone: nothing was broken or
            // cased while full.
            helper.assertBlockPresent(Blocks.STONE, at(13));
            helper.assertValueEqual(wellhead.getCasings().getCount(), START_CASINGS, "casings left");
        });
    }

    /**
     * A full debris inventory leaves a minable container in the column intact: its contents are not extracted. Once
     * there is room, the container and its contents go into the debris without anything being dropped in the world.
     */
    @GameTest(template = TEMPLATE, timeoutTicks = 400)
    public static void fullDebrisLeavesContainerUntouched(GameTestHelper helper) {
        WellheadBlockEntity wellhead = setUpWell(helper, 11);
        helper.setBlock(at(13), Blocks.CHEST);
        ChestBlockEntity chest = (ChestBlockEntity) helper.getBlockEntity(at(13));
        chest.setItem(0, new ItemStack(Items.DIAMOND, 10));
        for (int slot = 0; slot < wellhead.getDebris().getSlots(); slot++) {
            wellhead.getDebris().setStackInSlot(slot, new ItemStack(Items.DIRT, 64));
        }
        // Judged some ticks after the drill paused, so several attempts on the chest have played out.
        helper.startSequence()
              .thenWaitUntil(() -> assertStatus(helper, wellhead, DrillStatus.INVENTORY_FULL))
              .thenIdle(25)
              .thenExecute(() -> {
                  helper.assertBlockPresent(Blocks.CHEST, at(13));
                  helper.assertValueEqual(chest.getItem(0).getCount(), 10, "diamonds left in the chest");
                  helper.assertValueEqual(debrisCount(wellhead, Items.DIAMOND), 0, "no diamond taken");
                  // Make room: the drill then collects the chest.
                  wellhead.getDebris().setStackInSlot(0, ItemStack.EMPTY);
                  wellhead.getDebris().setStackInSlot(1, ItemStack.EMPTY);
              })
              .thenWaitUntil(() -> helper.assertValueEqual(debrisCount(wellhead, Items.DIAMOND), 10,
                    "diamonds in debris once there is room"))
              // No item was dropped along the way: everything went through the wellhead.
              .thenExecute(() -> helper.assertTrue(
              helper.getLevel().getEntitiesOfClass(ItemEntity.class, helper.getBounds()).isEmpty(),
              "no item dropped in the world"))
              .thenSucceed();
    }

    /** With a single casing, one block is drilled and cased, then the drill stops. */
    @GameTest(template = TEMPLATE, timeoutTicks = 400)
    public static void stopsWithoutCasings(GameTestHelper helper) {
        WellheadBlockEntity wellhead = setUpWell(helper, 3);
        // This overrides the count set in setUpWell after startDrilling. No tick has run inside
        // these calls, so the first block drilled already sees a single casing.
        wellhead.getCasings().setCount(1);
        helper.succeedWhen(() -> {
            assertStatus(helper, wellhead, DrillStatus.NO_CASINGS);
            // With one casing, only the block just under the wellhead is drilled and cased. The
            // next one stays stone.
            helper.assertBlockPresent(GeoBlocks.STEEL_WELL_CASING.get(), at(13));
            helper.assertBlockPresent(Blocks.STONE, at(12));
        });
    }

    /** No energy stops the bit before the first block is broken. */
    @GameTest(template = TEMPLATE, timeoutTicks = 200)
    public static void stopsWithoutEnergy(GameTestHelper helper) {
        WellheadBlockEntity wellhead = setUpWell(helper, 3);
        // Emptied after startDrilling but before any tick, so the drill never has the energy for
        // the first block.
        wellhead.getEnergy().setEnergy(0L);
        helper.succeedWhen(() -> {
            assertStatus(helper, wellhead, DrillStatus.NO_ENERGY);
            helper.assertBlockPresent(Blocks.STONE, at(13));
        });
    }

    // --- collection functional -----------------------------------------------------------------------------------

    /** Ore drops and minable containers are collected whole into the debris. */
    @GameTest(template = TEMPLATE, timeoutTicks = 400)
    public static void collectsChestContentsAndOres(GameTestHelper helper) {
        WellheadBlockEntity wellhead = setUpWell(helper, 11);
        helper.setBlock(at(13), Blocks.IRON_ORE);
        helper.setBlock(at(12), Blocks.CHEST);
        ChestBlockEntity chest = (ChestBlockEntity) helper.getBlockEntity(at(12));
        chest.setItem(0, new ItemStack(Items.DIAMOND, 10));
        chest.setItem(5, new ItemStack(Items.REDSTONE, 7));
        helper.succeedWhen(() -> {
            assertDrilledTo(helper, wellhead, 11);
            // Without fortune, one iron ore yields exactly one raw iron.
            helper.assertValueEqual(debrisCount(wellhead, Items.RAW_IRON), 1, "raw iron in debris");
            helper.assertValueEqual(debrisCount(wellhead, Items.DIAMOND), 10, "diamonds in debris");
            helper.assertValueEqual(debrisCount(wellhead, Items.REDSTONE), 7, "redstone in debris");
            // The chest block itself is collected along with its contents.
            helper.assertValueEqual(debrisCount(wellhead, Items.CHEST), 1, "chest in debris");
            // Everything went through the wellhead: no item dropped in the world.
            helper.assertTrue(helper.getLevel().getEntitiesOfClass(ItemEntity.class, helper.getBounds()).isEmpty(),
                  "no item dropped in the world");
        });
    }

    // --- crossing functional -------------------------------------------------------------------------------------

    /** Air and fluids are crossed: they do not stop the bit, but are still cased. */
    @GameTest(template = TEMPLATE, timeoutTicks = 400)
    public static void crossesFluidsAndCaves(GameTestHelper helper) {
        WellheadBlockEntity wellhead = setUpWell(helper, 11);
        helper.setBlock(at(13), Blocks.AIR);
        helper.setBlock(at(12), Blocks.WATER);
        helper.succeedWhen(() -> {
            assertDrilledTo(helper, wellhead, 11);
            for (int y = 11; y <= 13; y++) {
                helper.assertBlockPresent(GeoBlocks.STEEL_WELL_CASING.get(), at(y));
            }
            helper.assertValueEqual(wellhead.getCasings().getCount(), START_CASINGS - 3,
                  "casings left (air and water cost a casing)");
            // Only 11 is stone. The air at 13 and the water at 12 yield nothing but still cost a
            // casing each, 3 in all.
            helper.assertValueEqual(debrisCount(wellhead, Items.COBBLESTONE), 1, "cobblestone in debris");
        });
    }

    // --- resume / repair -----------------------------------------------------------------------------------------

    /** A new wellhead resumes a pre-existing column: the still-standing casings are not re-drilled. */
    @GameTest(template = TEMPLATE, timeoutTicks = 500)
    public static void newWellheadResumesColumn(GameTestHelper helper) {
        WellheadBlockEntity first = setUpWell(helper, 11);
        Block wellheadBlock = GeoBlocks.wellhead(WellTier.BASIC).get();
        helper.startSequence()
              .thenWaitUntil(() -> assertDrilledTo(helper, first, 11))
              .thenExecute(() -> {
                  // The wellhead is replaced, the same column is worked again with the same target.
                  helper.setBlock(HEAD, Blocks.AIR);
                  helper.setBlock(HEAD, wellheadBlock);
                  WellheadBlockEntity second = (WellheadBlockEntity) helper.getBlockEntity(HEAD);
                  second.getCasings().setCount(START_CASINGS);
                  // The second wellhead is neither started nor given energy. Any progress must
                  // come from reading the column that is already standing.
                  second.setTargetY(absY(helper, 11));
              })
              .thenIdle(5)
              .thenExecute(() -> {
                  WellheadBlockEntity second = (WellheadBlockEntity) helper.getBlockEntity(HEAD);
                  // Five ticks are enough because no block has to be drilled.
                  assertStatus(helper, second, DrillStatus.TARGET_REACHED);
                  // The casings were read from the still-standing blocks, not re-drilled.
                  helper.assertValueEqual(second.getBottomY(), absY(helper, 11), "resumed bottom Y");
                  // Still 64: resuming reads the casings left in place and spends none.
                  helper.assertValueEqual(second.getCasings().getCount(), START_CASINGS, "no casing used to resume");
                  helper.assertTrue(second.isColumnIntact(), "column intact");
              })
              .thenSucceed();
    }

    /** A damaged column is repaired: a missing casing is put back and a foreign block is drilled and re-cased. */
    @GameTest(template = TEMPLATE, timeoutTicks = 800)
    public static void repairsDamagedAndIncompleteColumn(GameTestHelper helper) {
        WellheadBlockEntity first = setUpWell(helper, 10);
        Block wellheadBlock = GeoBlocks.wellhead(WellTier.BASIC).get();
        helper.startSequence()
              .thenWaitUntil(() -> assertDrilledTo(helper, first, 10))
              .thenExecute(() -> {
                  // Damage the column: one casing removed, one replaced by dirt.
                  helper.setBlock(HEAD, Blocks.AIR);
                  // The first drill cased 13 down to 10. One casing becomes air and another
                  // becomes dirt, so repairs cost 2 casings and the dirt is drilled.
                  helper.setBlock(at(13), Blocks.AIR);
                  helper.setBlock(at(11), Blocks.DIRT);
                  helper.setBlock(HEAD, wellheadBlock);
                  WellheadBlockEntity second = (WellheadBlockEntity) helper.getBlockEntity(HEAD);
                  TestWells.fillEnergy(second);
                  second.getCasings().setCount(START_CASINGS);
                  second.setTargetY(absY(helper, 10));
              })
              .thenWaitUntil(() -> {
                  WellheadBlockEntity second = (WellheadBlockEntity) helper.getBlockEntity(HEAD);
                  helper.assertTrue(second.isColumnIntact(), "column repaired");
                  helper.assertBlockPresent(GeoBlocks.STEEL_WELL_CASING.get(), at(13));
                  helper.assertBlockPresent(GeoBlocks.STEEL_WELL_CASING.get(), at(11));
                  // The bottom is kept from the column record.
                  helper.assertValueEqual(second.getBottomY(), absY(helper, 10), "bottom Y kept from the column record");
                  helper.assertValueEqual(second.getCasings().getCount(), START_CASINGS - 2,
                        "two casings used for repairs");
              })
              .thenSucceed();
    }

    // --- keepContents --------------------------------------------------------------------------------------------

    /** Energy, fluids, faces, upgrades, redstone mode, target, casings and debris leave with the wellhead and come back. */
    @GameTest(template = TEMPLATE, timeoutTicks = 100)
    @SuppressWarnings("deprecation")
    public static void keepsContentsInItem(GameTestHelper helper) {
        // Everything below runs within one tick, so the drill does not move between setup and
        // destroying the wellhead.
        WellheadBlockEntity wellhead = setUpWell(helper, 5);
        wellhead.getEnergy().setEnergyFe(12_000L);
        wellhead.getCasings().setCount(42);
        TestWells.setWater(wellhead, 5000);
        TestWells.setSteam(wellhead, 1000L);
        TestWells.setFace(wellhead, TransmissionType.CHEMICAL, RelativeSide.BACK, DataType.NONE);
        wellhead.setUpgrades(Upgrade.SPEED, 3);
        wellhead.setUpgrades(Upgrade.ENERGY, 2);
        wellhead.setControlType(IRedstoneControl.RedstoneControl.LOW);
        wellhead.getDebris().setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 5));
        int targetY = wellhead.getTargetY();

        // Destroyed with drops, as a player breaking it would be, so that the wellhead item is
        // spawned.
        helper.getLevel().destroyBlock(helper.absolutePos(HEAD), true);
        // Widened by 2 blocks to catch drops that scatter from the block's position.
        AABB area = new AABB(helper.absolutePos(HEAD)).inflate(2.0D);
        List<ItemEntity> drops = helper.getLevel().getEntitiesOfClass(ItemEntity.class, area);
        ItemStack item = drops.stream()
              .map(ItemEntity::getItem)
              .filter(stack -> stack.is(GeoBlocks.wellhead(WellTier.BASIC).get().asItem()))
              .findFirst()
              .orElseThrow(() -> new AssertionError("wellhead item not dropped"));
        // Everything worth keeping is in the components; the debris is not dropped in the world.
        helper.assertTrue(item.has(ContainerType.ENERGY.getComponentType()), "energy kept in the item");
        helper.assertTrue(item.has(MekanismDataComponents.SIDE_CONFIG), "faces kept in the item");
        // The target saved in the item is the absolute Y that setUpWell set.
        helper.assertValueEqual(item.get(GeoDataComponents.TARGET_Y.get()), targetY, "target kept in the item");
        helper.assertFalse(drops.stream().anyMatch(drop -> drop.getItem().is(Items.COBBLESTONE)),
                "debris kept in the item, not dropped");

        // Placing the item back restores the former state; the steam is released.
        helper.setBlock(HEAD, GeoBlocks.wellhead(WellTier.BASIC).get());
        WellheadBlockEntity placed = (WellheadBlockEntity) helper.getBlockEntity(HEAD);
        // setBlock places a bare block entity. The item's components are applied by hand, as
        // placing the item would do.
        placed.applyComponentsFromItemStack(item);
        helper.assertValueEqual(placed.getEnergy().getEnergyFe(), 12_000L, "restored energy");
        helper.assertValueEqual(placed.getCasings().getCount(), 42, "restored casings");
        helper.assertValueEqual(placed.getDebris().itemCount(), 5, "restored debris");
        helper.assertValueEqual(placed.getTargetY(), targetY, "restored target");
        helper.assertValueEqual(TestWells.water(placed), 5000, "restored water");
        // Steam is not carried in the item, so 0 is expected even though 1000 was set before.
        helper.assertValueEqual(TestWells.steam(placed), 0L, "steam released");
        helper.assertValueEqual(TestWells.face(placed, TransmissionType.CHEMICAL, RelativeSide.BACK), DataType.NONE,
            "restored faces");
        // This face was never changed. It must come back at its default, OUTPUT, showing that the
        // other faces are not overwritten.
        helper.assertValueEqual(TestWells.face(placed, TransmissionType.CHEMICAL, RelativeSide.FRONT), DataType.OUTPUT,
            "restored faces");
        helper.assertValueEqual(placed.getUpgrades(Upgrade.SPEED), 3, "restored speed upgrades");
        helper.assertValueEqual(placed.getUpgrades(Upgrade.ENERGY), 2, "restored energy upgrades");
        helper.assertValueEqual(placed.getControlType(), IRedstoneControl.RedstoneControl.LOW, "restored redstone mode");
        helper.succeed();
    }

    /**
     * Enough casings for every target used here. Tests assert against it by subtraction: drilling
     * from the wellhead at 14 down to 11 cases 13, 12 and 11, leaving 64 - 3 = 61.
     */
    static final int START_CASINGS = 64;
}
