/*
 * Places a wellhead through a player's item use and checks its side configuration. The item's
 * default faces must reach the new block entity. Each capability is served only on faces whose
 * data type allows it, and the top face serves none. When ejecting is on for a transmission type,
 * the well pushes steam into a neighbouring tank and debris into a neighbouring chest. Faces are
 * changed through setFace, which notifies the config component only when a data type really
 * changed.
 */
package fr.caltelor.mekanismgeothermal.well;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import fr.caltelor.mekanismgeothermal.TestHost;
import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.registry.GeoMekanism;
import fr.caltelor.mekanismgeothermal.tier.WellTier;

import java.util.List;
import java.util.UUID;

import mekanism.api.Action;
import mekanism.api.RelativeSide;
import mekanism.api.chemical.ChemicalStack;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.DataType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage;
import net.neoforged.neoforge.capabilities.Capabilities.FluidHandler;
import net.neoforged.neoforge.capabilities.Capabilities.ItemHandler;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.Test;

/** Each side but the top exposes what its face is set to; steam and debris are pushed into neighbours. */
class FacesTest {

    private static final BlockPos POS = new BlockPos(0, 64, 0);

    @Test
    void facesRouteCapabilities() {
        ServerLevel level = TestHost.level();
        // A real item use places the block, so the wellhead gets the faces carried by its item, as
        // the assertions below compare.
        ItemStack item = new ItemStack(GeoBlocks.wellhead(WellTier.BASIC).get());
        ServerPlayer player = new ServerPlayer(level, new GameProfile(UUID.randomUUID(), "builder"));
        player.gameMode.useItemOn(player, level, item, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(POS.below()), Direction.UP, POS.below(), false));
        WellheadBlockEntity wellhead = (WellheadBlockEntity) level.getBlockEntity(POS);
        // the placed wellhead takes the faces of its new item: WellSideConfig.DEFAULT
        WellSideConfig.DEFAULT.configInfo().forEach((type, light) -> {
            // For each transmission type, the eject flag and every side's data type must match the
            // default; type and side label a failing assertion.
            assertEquals(light.isEjecting(), wellhead.getConfig().getConfig(type).isEjecting(), type.name());
            for (RelativeSide side : WellSideConfig.SIDES) {
                assertEquals(light.getDataType(side), wellhead.getConfig().getDataType(type, side), type + " " + side);
            }
        });

        // Faces are relative to the wellhead's facing, so world directions are derived from
        // getDirection before any capability lookup.
        Direction front = RelativeSide.FRONT.getDirection(wellhead.getDirection());
        Direction left = RelativeSide.LEFT.getDirection(wellhead.getDirection());
        Direction back = RelativeSide.BACK.getDirection(wellhead.getDirection());
        // The left side loses fluid and the back loses chemical; the left still serves energy, so
        // a face change touches one type only.
        setFace(wellhead, TransmissionType.FLUID, RelativeSide.LEFT, DataType.NONE);
        setFace(wellhead, TransmissionType.CHEMICAL, RelativeSide.BACK, DataType.NONE);

        // water in through an input face, not through one set to none, nothing at all on the top
        IFluidHandler water = level.getCapability(FluidHandler.BLOCK, POS, front);
        // The whole 1000 mB enters the water tank through the front input face.
        assertEquals(1000, water.fill(new FluidStack(Fluids.WATER, 1000), IFluidHandler.FluidAction.EXECUTE));
        assertEquals(1000, wellhead.getWater().getFluidAmount());
        assertNull(level.getCapability(FluidHandler.BLOCK, POS, left));
        assertNotNull(level.getCapability(EnergyStorage.BLOCK, POS, left));
        for (BlockCapability<?, Direction> capability : List.of(FluidHandler.BLOCK, Capabilities.CHEMICAL.block(),
                ItemHandler.BLOCK, EnergyStorage.BLOCK)) {
            // Each of the four capability types returns null on the top face; the capability name
            // labels a failure.
            assertNull(level.getCapability(capability, POS, Direction.UP), capability.name().toString());
        }

        // steam out of an output face only, never in
        wellhead.getSteam().setStack(GeoMekanism.STEAM.get().getStack(500));
        var steam = level.getCapability(Capabilities.CHEMICAL.block(), POS, front);
        // The front is an output for chemicals: 100 comes out, and an insert of 50 is refused
        // whole and returned as the remainder.
        assertEquals(100, steam.extractChemical(100, Action.EXECUTE).getAmount());
        assertEquals(50, steam.insertChemical(new ChemicalStack(GeoMekanism.STEAM, 50), Action.EXECUTE).getAmount());
        // 500 - 100 extracted = 400, since the refused insert added nothing.
        assertEquals(400, wellhead.getSteam().getStored());
        assertNull(level.getCapability(Capabilities.CHEMICAL.block(), POS, back));
    }

    @Test
    void ejectsSteamAndDebris() {
        ServerLevel level = TestHost.level();
        WellheadBlockEntity wellhead = TestHost.wellhead(level, POS);
        // Tank on the right and chest on the left, both placed relative to the wellhead's facing.
        BlockPos tankPos = POS.relative(RelativeSide.RIGHT.getDirection(wellhead.getDirection()));
        BlockPos chestPos = POS.relative(RelativeSide.LEFT.getDirection(wellhead.getDirection()));
        // Mekanism's basic chemical tank, looked up by registry name.
        level.setBlock(tankPos, BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("mekanism", "basic_chemical_tank"))
                .defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(chestPos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        wellhead.getSteam().setStack(GeoMekanism.STEAM.get().getStack(1000));
        wellhead.getDebris().setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 10));

        // steam ejection is on by default, item ejection off
        TestHost.tick(level, 20);
        // Only a positive amount is checked, since how much moves in 20 ticks depends on the
        // ejection rate.
        assertTrue(level.getCapability(Capabilities.CHEMICAL.block(), tankPos, null).getChemicalInTank(0).getAmount() > 0);
        ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(chestPos);
        assertTrue(chest.getItem(0).isEmpty());
        // All 10 cobblestone stay in the debris slot while item ejection is off.
        assertEquals(10, wellhead.getDebris().itemCount());

        // Turning on ejecting for ITEM alone moves the whole stack of 10 into the chest's first
        // slot within 20 ticks.
        wellhead.getConfig().getConfig(TransmissionType.ITEM).setEjecting(true);
        TestHost.tick(level, 20);
        assertEquals(10, chest.getItem(0).getCount());
        assertEquals(0, wellhead.getDebris().itemCount());
    }

    /**
     * setDataType reports whether the side changed. sideChanged is called only then, so an
     * unchanged face sends no notification.
     */
    private static void setFace(WellheadBlockEntity wellhead, TransmissionType type, RelativeSide side, DataType mode) {
        if (wellhead.getConfig().getConfig(type).setDataType(mode, side)) {
            wellhead.getConfig().sideChanged(type, side);
        }
    }
}
