/*
 * Game tests that load a wellhead inventory saved under a 4-casing, 18-debris slot layout into a
 * wellhead whose batch config gives 2 and 9. The inventory arrives once through block entity load
 * and twice through item components, with and without a saved layout. Each test hands the result
 * to assertNothingLost. It checks that the energy-slot item returns and the casing slots are full,
 * then after two ticks compares casings, cobblestone and diamonds in the slots plus dropped items
 * in the test bounds with the saved totals. The batch hooks isolate the config and restore it
 * afterwards.
 */
package fr.caltelor.mekanismgeothermal.gametest;

import fr.caltelor.mekanismgeothermal.config.GeoConfig;
import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.registry.GeoDataComponents;
import fr.caltelor.mekanismgeothermal.tier.WellTier;
import fr.caltelor.mekanismgeothermal.well.WellSlotLayout;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.inventory.IInventorySlot;
import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.attachments.containers.item.AttachedItems;

import net.minecraft.gametest.framework.AfterBatch;
import net.minecraft.gametest.framework.BeforeBatch;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Well inventory transfer across slot layout changes. Both the wellhead block data (block entity
 * load) and the item form (component apply when placing) are tested against a saved layout that
 * doesn't match the current config.
 */
@GameTestHolder("mekanismgeothermal")
@PrefixGameTestTemplate(false)
public final class SlotLayoutGameTests {

    private static final String SMALL_SLOTS_BATCH = "small_slots";
    /**
     * The saved layout: 4 casing slots followed by 18 debris slots.
     */
    private static final WellSlotLayout OLD_LAYOUT = new WellSlotLayout(4, 18);
    /**
     * 202 casings, the sum of the four stacks 64, 64, 64 and 10 in the saved casing slots.
     */
    private static final int OLD_CASINGS = 3 * 64 + 10;
    /**
     * One full stack per old debris slot: 18 × 64 = 1152.
     */
    private static final int OLD_COBBLESTONE = 18 * 64;

    private SlotLayoutGameTests() {}

    /** Smaller layout than the saved one: 2 casing slots and 9 debris slots. */
    @BeforeBatch(batch = SMALL_SLOTS_BATCH)
    public static void smallSlots(final ServerLevel level) {
        TestConfig.isolate();
        // Two casing slots cannot hold all 202 casings, so the tests count dropped items as well
        // as slots.
        TestConfig.set(GeoConfig.SERVER.tier(WellTier.BASIC).casingSlots, 2);
        TestConfig.set(GeoConfig.SERVER.tier(WellTier.BASIC).debrisSlots, 9);
    }

    @AfterBatch(batch = SMALL_SLOTS_BATCH)
    public static void restore(final ServerLevel level) {
        TestConfig.restore();
    }

    /** A saved inventory: 202 casings in several piles, 1152 debris, a diamond in the energy slot. */
    private static List<ItemStack> oldSlots() {
        final List<ItemStack> stacks = new ArrayList<>();
        // Stack order matches the old layout: the casings take indices 0 to 3, the debris takes 4
        // to 21, and the diamond sits at 22, the energy slot after the 4 + 18 others.
        for (final int count : new int[] {64, 64, 64, 10}) stacks.add(new ItemStack(GeoBlocks.STEEL_WELL_CASING, count));
        for (int slot = 0; slot < OLD_LAYOUT.debris(); slot++) stacks.add(new ItemStack(Items.COBBLESTONE, 64));
        stacks.add(new ItemStack(Items.DIAMOND));
        return stacks;
    }

    /** Placed block whose saved tag has slots written with 4+18. */
    @GameTest(template = "column", batch = SMALL_SLOTS_BATCH, timeoutTicks = 20)
    public static void blockDataKeepsItemsAcrossLayouts(final GameTestHelper helper) {
        final WellheadBlockEntity wellhead = TestWells.place(helper, DrillGameTests.HEAD);
        // A freshly placed wellhead takes its layout from the batch config.
        helper.assertValueEqual(wellhead.slotLayout(), new WellSlotLayout(2, 9), "layout from the config");

        // Recreate what an old-layout world would store, and load it back
        final CompoundTag tag = wellhead.saveWithoutMetadata(helper.getLevel().registryAccess());
        final ListTag items = new ListTag();
        final List<ItemStack> stacks = oldSlots();
        for (int slot = 0; slot < stacks.size(); slot++) {
            final CompoundTag entry = new CompoundTag();
            entry.putByte("slot", (byte) slot);
            entry.put("item", stacks.get(slot).save(helper.getLevel().registryAccess()));
            items.add(entry);
        }
        tag.put("items", items);
        final CompoundTag layout = new CompoundTag();
        layout.putInt("casings", OLD_LAYOUT.casings());
        layout.putInt("debris", OLD_LAYOUT.debris());
        tag.put("slot_layout", layout);
        // Loading this tag is expected to remap the 23 saved slots onto the 2 + 9 layout.
        wellhead.loadWithComponents(tag, helper.getLevel().registryAccess());

        assertNothingLost(helper, wellhead);
    }

    /** Item whose components carry the 4+18 layout. */
    @GameTest(template = "column", batch = SMALL_SLOTS_BATCH, timeoutTicks = 20)
    public static void itemKeepsItemsAcrossLayouts(final GameTestHelper helper) {
        final ItemStack item = new ItemStack(GeoBlocks.wellhead(WellTier.BASIC));
        // Stores the same 23 stacks in order as the item's attached container, and the old layout
        // beside them.
        item.set(ContainerType.ITEM.getComponentType().get(), new AttachedItems(oldSlots()));
        item.set(GeoDataComponents.SLOT_LAYOUT.get(), OLD_LAYOUT);

        final WellheadBlockEntity placed = TestWells.place(helper, DrillGameTests.HEAD);
        placed.applyComponentsFromItemStack(item);
        assertNothingLost(helper, placed);
    }

    /** Item carrying the old slot contents but no saved layout. */
    @GameTest(template = "column", batch = SMALL_SLOTS_BATCH, timeoutTicks = 20)
    public static void itemWithoutLayoutKeepsItems(final GameTestHelper helper) {
        final ItemStack item = new ItemStack(GeoBlocks.wellhead(WellTier.BASIC));
        // Without a layout component, placement still has to keep every item.
        item.set(ContainerType.ITEM.getComponentType().get(), new AttachedItems(oldSlots()));

        final WellheadBlockEntity placed = TestWells.place(helper, DrillGameTests.HEAD);
        placed.applyComponentsFromItemStack(item);
        assertNothingLost(helper, placed);
    }

    /**
     * The first two assertions run at once, before any tick.
     */
    private static void assertNothingLost(final GameTestHelper helper, final WellheadBlockEntity wellhead) {
        // The diamond from the last saved slot lands in the energy slot
        helper.assertTrue(wellhead.getEnergySlot().getStack().is(Items.DIAMOND), "energy slot back in the energy slot");
        // 202 casings exceed what two slots hold, so both slots are expected to be full.
        helper.assertValueEqual(wellhead.getCasings().getCount(), wellhead.getCasings().getCapacity(),
              "casing slots filled");
        // After a short wait, count slots and dropped items together to check that nothing disappeared
        helper.startSequence().thenIdle(2).thenExecute(() -> {
            helper.assertValueEqual(count(helper, wellhead, GeoBlocks.STEEL_WELL_CASING.asItem()),
                  OLD_CASINGS, "casings kept");
            helper.assertValueEqual(count(helper, wellhead, Items.COBBLESTONE), OLD_COBBLESTONE, "debris kept");
            helper.assertValueEqual(count(helper, wellhead, Items.DIAMOND), 1, "energy slot item kept");
        }).thenSucceed();
    }

    private static int count(final GameTestHelper helper, final WellheadBlockEntity wellhead, final Item item) {
        // Copies into a new list so the additions below never change the wellhead's own slot list.
        final List<IInventorySlot> slots = new ArrayList<>(wellhead.getCasings().slots());
        slots.addAll(wellhead.getDebris().slots());
        slots.add(wellhead.getEnergySlot());
        int total = 0;
        for (final IInventorySlot slot : slots) {
            if (slot.getStack().is(item)) total += slot.getCount();
        }
        // Only drops inside the test bounds, not inflated, are counted, so overflow must land
        // within the structure.
        for (final ItemEntity entity : helper.getLevel().getEntitiesOfClass(ItemEntity.class, helper.getBounds())) {
            if (entity.getItem().is(item)) total += entity.getItem().getCount();
        }
        return total;
    }
}
