/*
 * Round-trips a wellhead's state through four paths: breaking it into its item and placing that
 * item back, saving and reloading the block entity, loading hand-built legacy block and item data,
 * and reloading into fewer slots than were saved. filled builds a wellhead with a known value for
 * each kind of state and assertSameState checks those values, with steam passed in because only
 * the block save keeps it. place puts an item on top of the block below HEAD through a fresh
 * player, and count sums an item over the wellhead's slots and the loose item entities of the
 * level. The slot test changes the server config, which restore puts back after every test.
 */
package fr.caltelor.mekanismgeothermal.well;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import fr.caltelor.mekanismgeothermal.TestHost;
import fr.caltelor.mekanismgeothermal.config.GeoConfig;
import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.registry.GeoDataComponents;
import fr.caltelor.mekanismgeothermal.registry.GeoMekanism;
import fr.caltelor.mekanismgeothermal.tier.WellTier;

import java.util.List;
import java.util.UUID;

import mekanism.api.RelativeSide;
import mekanism.api.Upgrade;
import mekanism.api.inventory.IInventorySlot;
import mekanism.api.security.SecurityMode;
import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.interfaces.IRedstoneControl.RedstoneControl;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A wellhead keeps its state through its item, block saves, the legacy format and slot layout changes. */
class WellPersistenceTest {

    /**
     * Runs after each test so the smaller slot counts set in smallerSlotLayoutKeepsEveryStack do
     * not carry over into other tests.
     */
    @AfterEach
    void restore() {
        TestHost.restoreConfig();
    }

    /**
     * Every test builds its wellhead here; place reaches it by using an item on the top face of
     * the block below.
     */
    private static final BlockPos HEAD = new BlockPos(0, 64, 0);

    /** Energy, water, casings, debris, a face, upgrades, redstone mode and target; steam is given up. */
    private static WellheadBlockEntity filled(ServerLevel level) {
        WellheadBlockEntity wellhead = TestHost.wellhead(level, HEAD);
        wellhead.getEnergy().setEnergyFe(12_000L);
        wellhead.getWater().setStack(new FluidStack(Fluids.WATER, 5000));
        // Steam is set so the tests can tell which paths keep it: the block save does, the dropped
        // item does not.
        wellhead.getSteam().setStack(GeoMekanism.STEAM.get().getStack(1000L));
        wellhead.getCasings().setCount(42);
        wellhead.getDebris().setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 5));
        // Only the back face is changed, so assertSameState can also check that the front keeps
        // its output setting.
        wellhead.getConfig().getConfig(TransmissionType.CHEMICAL).setDataType(DataType.NONE, RelativeSide.BACK);
        wellhead.setUpgrades(Upgrade.SPEED, 3);
        wellhead.setUpgrades(Upgrade.ENERGY, 2);
        wellhead.setControlType(RedstoneControl.LOW);
        wellhead.setTargetY(50);
        return wellhead;
    }

    /**
     * steam is the expected stored steam: 0 after a trip through the item, 1000 after a block save
     * and load.
     */
    private static void assertSameState(WellheadBlockEntity wellhead, long steam) {
        assertEquals(12_000L, wellhead.getEnergy().getEnergyFe());
        assertEquals(5000, wellhead.getWater().getFluidAmount());
        assertEquals(steam, wellhead.getSteam().getStored());
        assertEquals(42, wellhead.getCasings().getCount());
        assertEquals(5, wellhead.getDebris().itemCount());
        assertEquals(DataType.NONE, wellhead.getConfig().getDataType(TransmissionType.CHEMICAL, RelativeSide.BACK));
        assertEquals(DataType.OUTPUT, wellhead.getConfig().getDataType(TransmissionType.CHEMICAL, RelativeSide.FRONT));
        assertEquals(3, wellhead.getUpgrades(Upgrade.SPEED));
        assertEquals(2, wellhead.getUpgrades(Upgrade.ENERGY));
        assertEquals(RedstoneControl.LOW, wellhead.getControlType());
        assertEquals(50, wellhead.getTargetY());
    }

    @Test
    void brokenWellheadComesBackFromItsItem() {
        ServerLevel level = TestHost.level();
        filled(level);
        // destroyBlock returns whether the block was broken; the item entities it leaves are then
        // read from the level.
        assertTrue(player(level).gameMode.destroyBlock(HEAD));

        List<ItemStack> drops = level.entities().stream().filter(ItemEntity.class::isInstance)
              .map(entity -> ((ItemEntity) entity).getItem()).toList();
        // The five cobblestone of debris must travel inside the wellhead item, so a single entity
        // is the only drop.
        assertEquals(1, drops.size(), "debris stays in the item, not in the world");
        ItemStack item = drops.get(0);
        assertTrue(item.is(GeoBlocks.wellhead(WellTier.BASIC).get().asItem()));
        // No chemical container component on the item means the 1000 steam is dropped, which is
        // why assertSameState later expects 0.
        assertFalse(item.has(ContainerType.CHEMICAL.getComponentType().get()), "steam not kept");
        assertEquals(50, item.get(GeoDataComponents.TARGET_Y.get()));
        // kept in an inventory across a save of the world
        item = ItemStack.parse(level.registryAccess(), item.save(level.registryAccess())).orElseThrow();
        assertSameState(place(level, item), 0L);
    }

    @Test
    void blockEntitySurvivesSaveAndLoad() {
        ServerLevel level = TestHost.level();
        WellheadBlockEntity wellhead = filled(level);
        // One diamond is queued as overflow before saving, so the tag must carry it.
        wellhead.keepOverflow(List.of(new ItemStack(Items.DIAMOND)));
        CompoundTag tag = wellhead.saveWithFullMetadata(level.registryAccess());

        // loadStatic builds a new block entity from the full tag with the same position and block
        // state, separate from the one that was saved.
        WellheadBlockEntity loaded = (WellheadBlockEntity) BlockEntity.loadStatic(HEAD, wellhead.getBlockState(), tag, level.registryAccess());
        assertSameState(loaded, 1000L);
        // pending overflow is saved too, and dropped on top once the loaded well ticks
        level.setBlockEntity(loaded);
        TestHost.tick(level, 1);
        // count adds slots and loose drops, so exactly one diamond means it was neither lost nor
        // duplicated.
        assertEquals(1, count(level, loaded, Items.DIAMOND));
    }

    @Test
    void legacyTagAndItemLoad() {
        ServerLevel level = TestHost.level();
        UUID owner = UUID.nameUUIDFromBytes("legacy".getBytes());
        // Hand-built legacy block tag, read by loadWithComponents on a freshly placed wellhead.
        CompoundTag tag = new CompoundTag();
        tag.putInt("energy", 12_000);
        tag.putLong("steam", 1000L);
        tag.putInt("targetY", 50);
        tag.putUUID("owner", owner);
        tag.putInt("security", SecurityMode.TRUSTED.ordinal());
        tag.putString("redstone", "low");
        ListTag casings = new ListTag();
        // Two stored casing stacks of 99 and 20 sum to 119, more than one stack of 64 holds.
        casings.add(new ItemStack(GeoBlocks.STEEL_WELL_CASING, 99).save(level.registryAccess()));
        casings.add(new ItemStack(GeoBlocks.STEEL_WELL_CASING, 20).save(level.registryAccess()));
        CompoundTag casingSlots = new CompoundTag();
        casingSlots.put("Items", casings);
        tag.put("casingSlots", casingSlots);
        tag.put("upgrades", compound("speed", 3, "energy", 99));
        CompoundTag faces = new CompoundTag();
        faces.put("sides", compound("back", 2));
        faces.putInt("eject", 16);
        tag.put("faces", faces);

        WellheadBlockEntity wellhead = TestHost.wellhead(level, HEAD);
        wellhead.loadWithComponents(tag, level.registryAccess());
        assertEquals(12_000L, wellhead.getEnergy().getEnergyFe());
        assertEquals(1000L, wellhead.getSteam().getStored());
        assertEquals(50, wellhead.getTargetY());
        // The 119 casings come back with the first slot holding 64, so the oversize legacy stack
        // of 99 is split rather than kept whole or cut down.
        assertEquals(64, wellhead.getCasings().getStackInSlot(0).getCount());
        assertEquals(119, wellhead.getCasings().getCount());
        assertEquals(3, wellhead.getUpgrades(Upgrade.SPEED));
        // The legacy energy upgrade count of 99 is expected to come back as that upgrade's maximum
        // instead.
        assertEquals(Upgrade.ENERGY.getMax(), wellhead.getUpgrades(Upgrade.ENERGY));
        assertEquals(owner, wellhead.getOwnerUUID());
        assertEquals(SecurityMode.TRUSTED, wellhead.getSecurityMode());
        assertEquals(RedstoneControl.LOW, wellhead.getControlType());
        assertEquals(DataType.INPUT, wellhead.getConfig().getDataType(TransmissionType.FLUID, RelativeSide.BACK));
        assertEquals(DataType.NONE, wellhead.getConfig().getDataType(TransmissionType.ENERGY, RelativeSide.BACK));
        assertTrue(wellhead.getConfig().getConfig(TransmissionType.ITEM).isEjecting());

        // an old item, as saved in an inventory: its faces in the bare map form, placed by a player
        CompoundTag components = new CompoundTag();
        components.putInt("mekanismgeothermal:stored_energy", 12_000);
        components.putInt("mekanismgeothermal:stored_casings", 42);
        components.put("mekanismgeothermal:stored_upgrades", compound("speed", 3));
        CompoundTag settings = compound("target_y", 50);
        settings.put("faces", compound("back", 2));
        settings.putString("redstone", "high");
        components.put("mekanismgeothermal:well_settings", settings);
        // The owner is a string here, whereas the legacy block tag stores it with putUUID.
        components.putString("mekanism:owner", owner.toString());
        components.putInt("mekanism:security", SecurityMode.TRUSTED.ordinal());
        CompoundTag saved = new CompoundTag();
        saved.putString("id", "mekanismgeothermal:basic_geothermal_wellhead");
        saved.put("components", components);
        ItemStack item = ItemStack.parseOptional(level.registryAccess(), saved);

        // A second level, so the item is placed where no wellhead already stands.
        ServerLevel other = TestHost.level();
        WellheadBlockEntity placed = place(other, item);
        assertEquals(12_000L, placed.getEnergy().getEnergyFe());
        assertEquals(42, placed.getCasings().getCount());
        assertEquals(3, placed.getUpgrades(Upgrade.SPEED));
        assertEquals(50, placed.getTargetY());
        assertEquals(owner, placed.getOwnerUUID());
        assertEquals(SecurityMode.TRUSTED, placed.getSecurityMode());
        // HIGH comes from the item's own settings, unlike LOW in the block tag above.
        assertEquals(RedstoneControl.HIGH, placed.getControlType());
        assertEquals(DataType.NONE, placed.getConfig().getDataType(TransmissionType.ENERGY, RelativeSide.BACK));
        // the bare faces form ejects as eject 4: steam only
        assertTrue(placed.getConfig().getConfig(TransmissionType.CHEMICAL).isEjecting());
    }

    @Test
    void smallerSlotLayoutKeepsEveryStack() {
        // saved, then broken into its item, while the config gave 4 casing and 18 debris slots
        ServerLevel level = TestHost.level();
        WellheadBlockEntity old = TestHost.wellhead(level, HEAD);
        // 202 casings: three full slots of 64 and 10 in a fourth, so all four old casing slots are
        // in use.
        old.getCasings().setCount(3 * 64 + 10);
        // All 18 debris slots full, 18 × 64 = 1152 cobblestone.
        for (int slot = 0; slot < 18; slot++) {
            old.getDebris().setStackInSlot(slot, new ItemStack(Items.COBBLESTONE, 64));
        }
        // A diamond in the energy slot checks that this slot is kept while the casing and debris
        // slots shrink.
        old.getEnergySlot().setStack(new ItemStack(Items.DIAMOND));
        // The tag is taken before breaking, so the same state is later loaded both from this tag
        // and from the dropped item.
        CompoundTag tag = old.saveWithFullMetadata(level.registryAccess());
        player(level).gameMode.destroyBlock(HEAD);
        // Taken as the first entity, relying on the broken wellhead's item being the only entity
        // in the level.
        ItemStack item = ((ItemEntity) level.entities().get(0)).getItem();
        // The item records the 4 casing and 18 debris slots it was saved with.
        assertEquals(new WellSlotLayout(4, 18), item.get(GeoDataComponents.SLOT_LAYOUT.get()));
        // A copy without the layout component checks that placing still keeps every stack when the
        // item does not say which layout it was saved with.
        ItemStack withoutLayout = item.copy();
        withoutLayout.remove(GeoDataComponents.SLOT_LAYOUT.get());

        // From here new wellheads get 2 casing and 9 debris slots, fewer than the saved 4 and 18.
        TestHost.config(GeoConfig.SERVER.tier(WellTier.BASIC).casingSlots, 2);
        TestHost.config(GeoConfig.SERVER.tier(WellTier.BASIC).debrisSlots, 9);
        ServerLevel loaded = TestHost.level();
        WellheadBlockEntity wellhead = TestHost.wellhead(loaded, HEAD);
        assertEquals(new WellSlotLayout(2, 9), wellhead.slotLayout());
        // Loads the 4 and 18 slot tag into the 2 and 9 slot wellhead.
        wellhead.loadWithComponents(tag, loaded.registryAccess());
        assertNothingLost(loaded, wellhead);
        // Each stack is placed in its own fresh level, since HEAD is taken in the previous one.
        for (ItemStack stack : List.of(item, withoutLayout)) {
            ServerLevel other = TestHost.level();
            assertNothingLost(other, place(other, stack));
        }
    }

    /**
     * Shared check that a load into fewer slots kept or dropped every stack of the 4 and 18 slot
     * save.
     */
    private static void assertNothingLost(ServerLevel level, WellheadBlockEntity wellhead) {
        assertTrue(wellhead.getEnergySlot().getStack().is(Items.DIAMOND));
        // The casing slots must be full after the load, with what did not fit left over as
        // overflow.
        assertEquals(wellhead.getCasings().getCapacity(), wellhead.getCasings().getCount());
        // One tick lets the wellhead drop its pending overflow into the world, where count also
        // sees it.
        TestHost.tick(level, 1);
        // All 202 casings and 1152 cobblestone must be found across slots and drops, and the
        // diamond exactly once.
        assertEquals(3 * 64 + 10, count(level, wellhead, GeoBlocks.STEEL_WELL_CASING.asItem()));
        assertEquals(18 * 64, count(level, wellhead, Items.COBBLESTONE));
        assertEquals(1, count(level, wellhead, Items.DIAMOND));
        // the overflow lands on top of the well
        List<Entity> drops = level.entities().stream().filter(ItemEntity.class::isInstance).toList();
        assertFalse(drops.isEmpty());
        // Every drop sits 1.5 above HEAD, 65.5 for HEAD at y 64, and at the middle of the block in
        // x; z is not checked.
        assertTrue(drops.stream().allMatch(drop -> drop.getY() == HEAD.getY() + 1.5 && drop.getX() == HEAD.getX() + 0.5));
    }

    /** In the wellhead's slots or loose in the world. */
    private static int count(ServerLevel level, WellheadBlockEntity wellhead, Item item) {
        int total = 0;
        // Asks getInventorySlots with a null side and adds the count of each slot holding the
        // item.
        for (IInventorySlot slot : wellhead.getInventorySlots(null)) {
            total += slot.getStack().is(item) ? slot.getCount() : 0;
        }
        for (Entity entity : level.entities()) {
            total += entity instanceof ItemEntity drop && drop.getItem().is(item) ? drop.getItem().getCount() : 0;
        }
        return total;
    }

    /**
     * A fresh player uses the item on the top face of the block below HEAD, so the block goes at
     * HEAD; the cast gives null if no block entity ended up there.
     */
    private static WellheadBlockEntity place(ServerLevel level, ItemStack item) {
        ServerPlayer player = player(level);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(HEAD.below()), Direction.UP, HEAD.below(), false);
        player.gameMode.useItemOn(player, level, item, InteractionHand.MAIN_HAND, hit);
        return (WellheadBlockEntity) level.getBlockEntity(HEAD);
    }

    private static ServerPlayer player(ServerLevel level) {
        // nameUUIDFromBytes is deterministic, so every player made here has the same id and name.
        return new ServerPlayer(level, new GameProfile(UUID.nameUUIDFromBytes("player".getBytes()), "player"));
    }

    /**
     * Reads entries as name and int pairs, e.g. compound("speed", 3, "energy", 99) gives speed 3
     * and energy 99; an odd count runs past the array and a key that is not a String or a value
     * that is not an Integer throws ClassCastException.
     */
    private static CompoundTag compound(Object... entries) {
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < entries.length; i += 2) {
            tag.putInt((String) entries[i], (Integer) entries[i + 1]);
        }
        return tag;
    }
}
