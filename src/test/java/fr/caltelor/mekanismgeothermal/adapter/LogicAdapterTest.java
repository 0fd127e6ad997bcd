/*
 * Tests the logic adapter against real wells in a fresh flat level. The wellhead sits at y -20,
 * and the adapter sits one block east of it, where a neighbour update links the two. The helpers
 * build a producing well, place the adapter, send a redstone rising edge from above it and click
 * with the player's main hand. lit reads the adapter's output in three ways that must agree.
 * Config changes made with TestHost.config are undone after each test.
 */
package fr.caltelor.mekanismgeothermal.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import fr.caltelor.mekanismgeothermal.TestHost;
import fr.caltelor.mekanismgeothermal.config.GeoConfig;
import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.registry.GeoDataComponents;
import fr.caltelor.mekanismgeothermal.well.ProductionStatus;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;

import java.util.UUID;

import mekanism.api.security.SecurityMode;
import mekanism.common.block.attribute.Attribute;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The logic adapter's link, its redstone output and stop input, and linking with a configurator. */
class LogicAdapterTest {

    /**
     * Below this head, the twenty casings that producingWell sets fill the column from y -21 down
     * to y -40.
     */
    private static final BlockPos WELL = new BlockPos(0, -20, 0);
    /**
     * One block east of the well, so the adapter is its direct neighbour; lit reads the block one
     * further east.
     */
    private static final BlockPos ADAPTER = WELL.east();

    /**
     * JUnit builds a new instance for each test method, so each test gets its own new level and no
     * test sees another's blocks.
     */
    private final ServerLevel level = TestHost.level();

    @AfterEach
    void restore() {
        // Runs the undo actions of every TestHost.config call in reverse order, so a changed link
        // distance cannot reach the next test.
        TestHost.restoreConfig();
    }

    /** A wellhead on twenty casings deep enough for heat, with energy and water. */
    private WellheadBlockEntity producingWell() {
        // Goes from WELL.getY() - 1 = -21 down to WELL.getY() - 20 = -40, both ends included:
        // twenty casings.
        for (int y = WELL.getY() - 1; y >= WELL.getY() - 20; y--) {
            level.setBlock(WELL.atY(y), GeoBlocks.STEEL_WELL_CASING.get().defaultBlockState(), Block.UPDATE_ALL);
        }
        // The wellhead is placed after its casings, so its first ticks pick them up as an existing
        // column.
        WellheadBlockEntity well = TestHost.wellhead(level, WELL);
        well.getEnergy().setEnergy(well.getEnergy().getMaxEnergy());
        // With full energy and 10 000 mB of water, the well reaches PRODUCING within the three
        // ticks the first test waits.
        well.getWater().setStack(new FluidStack(Fluids.WATER, 10_000));
        return well;
    }

    private LogicAdapterBlockEntity placeAdapter(BlockPos pos) {
        level.setBlock(pos, GeoBlocks.GEOTHERMAL_LOGIC_ADAPTER.get().defaultBlockState(), Block.UPDATE_ALL);
        return (LogicAdapterBlockEntity) level.getBlockEntity(pos);
    }

    /** A redstone block set above the adapter after it was taken away: a fresh rising edge. */
    private void pulse() {
        // Clearing the block first makes the next set a change from unpowered to powered. Setting
        // a redstone block where one already stands would give no new edge.
        level.setBlock(ADAPTER.above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(ADAPTER.above(), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
    }

    private void click(ServerPlayer player, BlockPos pos) {
        // Uses whatever the player holds in the main hand, so the same helper clicks bare-handed
        // or with a configurator, at the block's centre from its top face.
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    private static void assertMessage(ServerPlayer player, String key, Object... args) {
        // Only the latest chat message is compared, as a string, against the link message
        // translated with the same arguments.
        assertEquals(Component.translatable("mekanismgeothermal.link." + key, args).getString(),
                player.messages.get(player.messages.size() - 1).getString());
    }

    /** What a block beside the adapter (east of it) sees. */
    private boolean lit() {
        // The output is seen in three ways: as the east neighbour's input, as the signal strength
        // toward that side, and as the state's active flag. It must be 15 when on and 0 when off,
        // never a partial level.
        boolean seen = level.hasNeighborSignal(ADAPTER.east());
        assertEquals(seen ? 15 : 0, level.getSignal(ADAPTER, Direction.WEST));
        assertEquals(seen, Attribute.isActive(level.getBlockState(ADAPTER)));
        return seen;
    }

    @Test
    void adapterBesideAProducingWellLinksAndSignals() {
        WellheadBlockEntity well = producingWell();
        LogicAdapterBlockEntity adapter = placeAdapter(ADAPTER);
        // Three ticks are enough for the well to produce and for the adapter placed beside it to
        // link and light.
        TestHost.tick(level, 3);
        assertEquals(ProductionStatus.PRODUCING, well.getProduction());
        assertEquals(WELL, adapter.getWellPos());
        assertEquals(AdapterStatus.ONLINE, adapter.getStatus());
        assertTrue(lit());

        // Inverting a lit output turns it dark by the next tick.
        adapter.setInverted(true);
        TestHost.tick(level, 1);
        assertFalse(lit());
        adapter.setInverted(false);
        // With inversion cleared, EMERGENCY_STOPPED is false for a well that is producing, so the
        // output stays off.
        adapter.setCondition(AdapterCondition.EMERGENCY_STOPPED);
        TestHost.tick(level, 1);
        assertFalse(lit());
    }

    @Test
    void statusFollowsTheWell() {
        LogicAdapterBlockEntity adapter = placeAdapter(ADAPTER);
        TestHost.tick(level, 1);
        // With no wellhead beside it, the adapter has no link and gives no signal.
        assertEquals(AdapterStatus.UNLINKED, adapter.getStatus());
        assertFalse(lit());
        // a wellhead set down beside it later links by the neighbour update
        producingWell();
        TestHost.tick(level, 3);
        assertEquals(AdapterStatus.ONLINE, adapter.getStatus());
        assertTrue(lit());

        // Removing the wellhead turns the status to MISSING and the output off within one tick.
        level.removeBlock(WELL, false);
        TestHost.tick(level, 1);
        assertEquals(AdapterStatus.MISSING, adapter.getStatus());
        assertFalse(lit());
        // With a limit of 8, a link nine blocks east of the adapter is one block too far. The
        // status is TOO_FAR rather than MISSING, though no wellhead stands there.
        TestHost.config(GeoConfig.SERVER.adapterMaxLinkDistance, 8);
        adapter.link(ADAPTER.offset(9, 0, 0));
        TestHost.tick(level, 1);
        assertEquals(AdapterStatus.TOO_FAR, adapter.getStatus());
    }

    @Test
    void stopInputStopsOncePerRisingEdgeWithAccess() {
        WellheadBlockEntity well = producingWell();
        LogicAdapterBlockEntity adapter = placeAdapter(ADAPTER);
        TestHost.tick(level, 2);
        assertTrue(lit());
        // the well turns private to another owner: the adapter loses it, and its input does nothing
        well.setOwnerUUID(UUID.nameUUIDFromBytes("owner".getBytes()));
        adapter.setOwnerUUID(UUID.nameUUIDFromBytes("neighbour".getBytes()));
        well.setSecurityMode(SecurityMode.PRIVATE);
        TestHost.tick(level, 1);
        assertEquals(AdapterStatus.NO_ACCESS, adapter.getStatus());
        assertFalse(lit());
        // Input mode and inversion are set while access is denied, so the pulse that follows must
        // leave the well running.
        adapter.setCondition(AdapterCondition.EMERGENCY_STOP_INPUT);
        adapter.setInverted(true);
        pulse();
        // No tick runs between the pulse and this check, so the stop input acts on the neighbour
        // update itself.
        assertFalse(well.isEmergencyStopped());

        // PUBLIC mode restores access, and a fresh rising edge now stops the well.
        well.setSecurityMode(SecurityMode.PUBLIC);
        pulse();
        assertTrue(well.isEmergencyStopped());
        well.resetEmergencyStop();
        // The redstone block stays in place through five ticks after the reset; a held signal must
        // not stop the well again.
        TestHost.tick(level, 5);
        // the signal held on is no new edge, and the input mode has no output, even inverted
        assertFalse(well.isEmergencyStopped());
        assertFalse(lit());
        pulse();
        // Only a new rising edge, from removing the block and setting it back, stops the well
        // again.
        assertTrue(well.isEmergencyStopped());
    }

    @Test
    void configuratorStoresAWellAndLinksAnAdapter() {
        WellheadBlockEntity well = producingWell();
        // Three blocks east of the well and not touching it, so only the configurator can make
        // this link.
        BlockPos pos = WELL.offset(3, 0, 0);
        LogicAdapterBlockEntity adapter = placeAdapter(pos);
        ServerPlayer player = new ServerPlayer(level, new GameProfile(UUID.nameUUIDFromBytes("player".getBytes()), "player"));
        // Mekanism's configurator, looked up by its registry id.
        ItemStack configurator = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("mekanism", "configurator")));
        player.setItemInHand(InteractionHand.MAIN_HAND, configurator);
        // Clicking the wellhead stores its dimension and position on the stack as the LINKED_WELL
        // component.
        click(player, WELL);
        assertEquals(GlobalPos.of(Level.OVERWORLD, WELL), configurator.get(GeoDataComponents.LINKED_WELL.get()));
        // Clicking the adapter links it, clears the stored well from the stack and reports the
        // well's coordinates.
        click(player, pos);
        assertEquals(WELL, adapter.getWellPos());
        assertFalse(configurator.has(GeoDataComponents.LINKED_WELL.get()));
        assertMessage(player, "done", WELL.getX(), WELL.getY(), WELL.getZ());
        // A sneaking click on the adapter clears its link.
        player.setShiftKeyDown(true);
        click(player, pos);
        assertNull(adapter.getWellPos());
        assertMessage(player, "unlinked");
        player.setShiftKeyDown(false);

        // refused links leave the adapter unlinked and the configurator's well in place
        configurator.set(GeoDataComponents.LINKED_WELL.get(), GlobalPos.of(Level.NETHER, WELL));
        // A well stored in another dimension is refused.
        click(player, pos);
        assertMessage(player, "other_dimension");
        configurator.set(GeoDataComponents.LINKED_WELL.get(), GlobalPos.of(Level.OVERWORLD, WELL.above()));
        // WELL.above() holds no wellhead, so the link is refused as missing.
        click(player, pos);
        assertMessage(player, "missing");
        configurator.set(GeoDataComponents.LINKED_WELL.get(), GlobalPos.of(Level.OVERWORLD, WELL));
        TestHost.config(GeoConfig.SERVER.adapterMaxLinkDistance, 2);
        // The adapter is three blocks from the well, past a limit of 2, and the message carries
        // the limit.
        click(player, pos);
        assertMessage(player, "too_far", 2);
        // Restoring mid-test puts the default distance back for the access case and empties the
        // undo stack, so the later @AfterEach call has nothing left to undo.
        TestHost.restoreConfig();
        well.setOwnerUUID(UUID.nameUUIDFromBytes("owner".getBytes()));
        well.setSecurityMode(SecurityMode.PRIVATE);
        // The player's UUID differs from the owner's, so the private well refuses the link.
        click(player, pos);
        assertMessage(player, "no_access");
        assertNull(adapter.getWellPos());
        // nor does a private well of another owner get stored
        configurator.remove(GeoDataComponents.LINKED_WELL.get());
        // With the stored well removed first, this click is a new attempt to store the well, and
        // the private well refuses it too.
        click(player, WELL);
        assertFalse(configurator.has(GeoDataComponents.LINKED_WELL.get()));
    }
}
