/*
 * Static helpers that place a basic wellhead and read or write its energy, water and steam tanks,
 * face modes, ejection flags and owner directly, so tests can set up state without simulating
 * player actions.
 */
package fr.caltelor.mekanismgeothermal.gametest;

import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.registry.GeoMekanism;
import fr.caltelor.mekanismgeothermal.tier.WellTier;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;

import java.util.UUID;

import mekanism.api.RelativeSide;
import mekanism.api.chemical.ChemicalStack;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.component.ITileComponent;
import mekanism.common.tile.component.TileComponentSecurity;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Helpers for tests that set up and inspect the wellhead's state directly
 * instead of simulating player actions.
 */
final class TestWells {

    private TestWells() {}

    /** Place a fresh basic wellhead at {@code rel} with its default side configuration. */
    static WellheadBlockEntity place(final GameTestHelper helper, final BlockPos rel) {
        helper.setBlock(rel, GeoBlocks.wellhead(WellTier.BASIC).get());
        // The cast assumes the block just placed created a WellheadBlockEntity. Default sides are
        // then applied so that each test starts from the same face layout.
        final WellheadBlockEntity wellhead = (WellheadBlockEntity) helper.getBlockEntity(rel);
        wellhead.applyDefaultSideConfig();
        return wellhead;
    }

    static void fillEnergy(final WellheadBlockEntity wellhead) {
        wellhead.getEnergy().setEnergy(wellhead.getEnergy().getMaxEnergy());
    }

    static void setWater(final WellheadBlockEntity wellhead, final int amount) {
        // Zero or negative amounts store FluidStack.EMPTY instead of a water stack with no
        // positive amount.
        wellhead.getWater().setStack(amount > 0 ? new FluidStack(Fluids.WATER, amount) : FluidStack.EMPTY);
    }

    static int water(final WellheadBlockEntity wellhead) {
        return wellhead.getWater().getFluidAmount();
    }

    static void setSteam(final WellheadBlockEntity wellhead, final long amount) {
        // Same rule as setWater: zero or negative amounts leave the steam tank holding
        // ChemicalStack.EMPTY.
        wellhead.getSteam().setStack(amount > 0 ? GeoMekanism.STEAM.get().getStack(amount) : ChemicalStack.EMPTY);
    }

    static long steam(final WellheadBlockEntity wellhead) {
        return wellhead.getSteam().getStored();
    }

    /** The current IO mode of one automation face. */
    static DataType face(final WellheadBlockEntity wellhead, final TransmissionType type, final RelativeSide side) {
        return wellhead.getConfig().getDataType(type, side);
    }

    /**
     * Set a face through the config component, notifying it of the side
     * change when the mode actually changed.
     */
    static void setFace(final WellheadBlockEntity wellhead, final TransmissionType type, final RelativeSide side,
                        final DataType mode) {
        final ConfigInfo info = wellhead.getConfig().getConfig(type);
        if (info.setDataType(mode, side)) {
            // sideChanged is what invalidates capability caches on that side.
            // faceConfigRoutesCapabilities checks the cache straight after this call.
            wellhead.getConfig().sideChanged(type, side);
        }
    }

    /** Set {@code owner} as the tile's owner, keeping its current security mode. */
    static void setOwner(final TileEntityMekanism tile, final UUID owner, final HolderLookup.Provider registries) {
        // Builds a tag holding the owner UUID and the tile's current security mode ordinal, then
        // feeds it to each security component's deserialize. The mode is read back unchanged, so
        // only the owner changes.
        final CompoundTag owned = new CompoundTag();
        owned.putUUID("owner", owner);
        owned.putInt("security_mode", tile.getSecurityMode().ordinal());
        for (final ITileComponent component : tile.getComponents()) {
            if (component instanceof TileComponentSecurity security) {
                security.deserialize(owned, registries);
            }
        }
    }

    static boolean ejects(final WellheadBlockEntity wellhead, final TransmissionType type) {
        // Ejection is a single flag per transmission type, not per side.
        return wellhead.getConfig().getConfig(type).isEjecting();
    }

    static void setEjecting(final WellheadBlockEntity wellhead, final TransmissionType type, final boolean eject) {
        wellhead.getConfig().getConfig(type).setEjecting(eject);
    }
}
