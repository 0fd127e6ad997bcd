/*
 * Drives a drilled wellhead tick by tick and checks its energy accounting. It covers control
 * energy paid in Joules, the drill and steam figures that Speed and Energy upgrades produce, the
 * config switches that limit those upgrades, and the per-tick cap on energy received through the
 * FE capability. JUnit makes a new instance for each test, so the field initialisers give each
 * test its own level and well. Config changed through TestHost.config is put back after every
 * test.
 */
package fr.caltelor.mekanismgeothermal.well;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.caltelor.mekanismgeothermal.TestHost;
import fr.caltelor.mekanismgeothermal.config.GeoConfig;

import java.util.List;

import mekanism.api.Upgrade;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** FE/Joule conversion, the per-tick input cap, control energy and the Speed/Energy upgrades (BalanceGameTests). */
class EnergyUpgradeTest {

    /**
     * Head of the well; the energy port below is also looked up at this position.
     */
    private static final BlockPos HEAD = new BlockPos(0, 64, 0);

    private final ServerLevel level = TestHost.level();
    /**
     * Cased column down to y -30 under HEAD, with energy and water, as set up by TestHost.
     */
    private final WellheadBlockEntity well = TestHost.drilledWell(level, HEAD, -30);

    @AfterEach
    void restore() {
        // AfterEach runs even when a test fails, so a changed config setting never reaches the
        // next test.
        TestHost.restoreConfig();
    }

    /**
     * Looks an item up by its mekanism registry path; count is the stack size put into the upgrade
     * slot.
     */
    private static ItemStack mekanismItem(String path, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("mekanism", path)), count);
    }

    /**
     * Turns the well's per-upgrade tooltip lines into plain strings so whole lists can be
     * compared.
     */
    private static List<String> info(WellheadBlockEntity well, Upgrade upgrade) {
        return well.getInfo(upgrade).stream().map(Component::getString).toList();
    }

    @Test
    void upgradesInstalledInMekanismsSlotChangeRatesEnergyAndCapacity() {
        TestHost.tick(level, 5);
        // 20 FE/t of control energy, paid in Joules at Mekanism's 2.5 J per FE
        assertEquals(50, well.getLastEnergyUsed());
        // Buffer capacity in FE with no Energy upgrade installed.
        assertEquals(400000, well.getEnergy().getMaxEnergyFe());

        // Both stacks go through the same slot with a tick in between, because the second setStack
        // replaces whatever the slot still holds.
        well.getComponent().getUpgradeSlot().setStack(mekanismItem("upgrade_speed", 8));
        TestHost.tick(level, 1);
        well.getComponent().getUpgradeSlot().setStack(mekanismItem("upgrade_energy", 8));
        TestHost.tick(level, 2);

        // speed x10 on drilling: 40 -> 4 ticks, 250 J/t x 10^2 / 10 = 2500 J/t
        assertEquals(4, well.getDrillTicksPerBlock());
        assertEquals(2500, well.getDrillEnergyPerTick());
        // steam x2, so the control energy x2^2 / 10: 50 -> 20 J/t, and that is what the well pays
        assertEquals(800.0, well.getMaxSteamRate());
        assertEquals(20, well.getControlEnergyPerTick());
        assertEquals(20, well.getLastEnergyUsed());
        // Eight Energy upgrades raise capacity tenfold: 400000 -> 4000000 FE.
        assertEquals(4_000_000, well.getEnergy().getMaxEnergyFe());

        // Tooltip figures are the Joule figures divided by 2.5: 2500 J -> 1000 FE and 20 J -> 8
        // FE.
        assertEquals(List.of("Drill: 4 ticks per block", "Max steam: 800 mB/t", "Drill: 1000 FE/t, control: 8 FE/t"),
                info(well, Upgrade.SPEED));
        assertEquals(List.of("Drill: 1000 FE/t", "Control: 8 FE/t", "Capacity: 4000000 FE"), info(well, Upgrade.ENERGY));
    }

    @Test
    void configDecidesWhatTheUpgradesReach() {
        // setUpgrades installs counts directly. The rates below are read without a tick, while
        // capacity only follows a config change after one.
        well.setUpgrades(Upgrade.SPEED, 8);
        well.setUpgrades(Upgrade.ENERGY, 8);

        // speed on drilling only: the steam rate and the control energy keep the tier's values (/10 energy)
        TestHost.config(GeoConfig.SERVER.speedUpgradesAffectSteam, false);
        // Base steam rate of 400 mB/t, while control energy still gets the Energy upgrade: 50 J /
        // 10 = 5 J/t.
        assertEquals(400.0, well.getMaxSteamRate());
        assertEquals(5, well.getControlEnergyPerTick());
        // With steam unaffected, the Speed tooltip drops the steam line and the control figure.
        assertEquals(List.of("Drill: 4 ticks per block", "Drill: 1000 FE/t"), info(well, Upgrade.SPEED));

        TestHost.config(GeoConfig.SERVER.energyUpgradesRaiseCapacity, false);
        TestHost.tick(level, 1);
        assertEquals(400000, well.getEnergy().getMaxEnergyFe());

        // switched off, installed upgrades do nothing
        TestHost.config(GeoConfig.SERVER.upgradesEnabled, false);
        // Every figure falls back to the unupgraded value: 40 ticks per block, 250 J/t drill, 50
        // J/t control.
        assertEquals(40, well.getDrillTicksPerBlock());
        assertEquals(250, well.getDrillEnergyPerTick());
        assertEquals(50, well.getControlEnergyPerTick());
        assertEquals(List.of("Upgrades are disabled"), info(well, Upgrade.ENERGY));
    }

    @Test
    void externalInputIsCappedPerTickInJoules() {
        TestHost.tick(level, 3);
        // Emptying the buffer means capacity cannot be what limits the amounts accepted below.
        well.getEnergy().setEnergy(0);
        IEnergyStorage port = level.getCapability(Capabilities.EnergyStorage.BLOCK, HEAD, Direction.DOWN);
        // 4000 FE/t, stored as 10000 J
        assertEquals(4000, port.receiveEnergy(10000, false));
        // A second receive in the same tick gets nothing, because the 4000 FE allowance is shared
        // by every receive within one tick.
        assertEquals(0, port.receiveEnergy(10000, false));
        assertEquals(10000, well.getEnergy().getEnergy());
        TestHost.tick(level, 1);
        // The next tick restores the full 4000 FE allowance.
        assertEquals(4000, port.receiveEnergy(10000, false));
    }
}
