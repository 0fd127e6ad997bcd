/*
 * Tests the server config by editing its TOML file on disk as plain text and reloading it through
 * StandInLoader. keepFile saves the file's text before each test, and restoreFile writes it back
 * and reloads, so one test's edits never reach the next or leave GeoConfig.SERVER changed. One
 * test checks that a deleted file gives defaults and that an out-of-range value is read as its
 * default; the other checks that edited dimension profiles change what HeatProfile.of returns.
 */
package fr.caltelor.mekanismgeothermal.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.caltelor.mekanismgeothermal.MekanismGeothermal;
import fr.caltelor.mekanismgeothermal.heat.HeatProfile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The host reads the server config file, writes its defaults, applies its ranges and reloads it. */
class GeoConfigTest {

    private final StandInLoader loader = StandInLoader.get();
    /**
     * The server config file inside the loader's config directory; every edit in these tests is a
     * text replacement in this file.
     */
    private final Path file = loader.configDir().resolve("mekanismgeothermal-server.toml");
    private String original;

    @BeforeEach
    void keepFile() throws IOException {
        // The file must exist before each test, or readString throws and the test does not run.
        original = Files.readString(file);
    }

    @AfterEach
    void restoreFile() throws IOException {
        Files.writeString(file, original);
        // The reload after the rewrite puts the values read from the file back to the saved text.
        loader.reloadConfigs();
    }

    @Test
    void editedFileValuesAreWhatTheCodeReads() throws IOException {
        // a missing file gives the defaults
        Files.delete(file);
        // Reloading with no file present gives the defaults, and the edits below find their
        // default lines, so the file exists again after this reload.
        loader.reloadConfigs();
        assertEquals(1, GeoConfig.SERVER.casingsPerBlock.get());

        // an edited value is read; one out of its range falls back to the default
        edit("casingsPerBlock = 1", "casingsPerBlock = 3");
        // 5 is outside this key's allowed range, so the value read is its default 100, the same
        // number the edit replaced.
        edit("columnCheckInterval = 100", "columnCheckInterval = 5");
        loader.reloadConfigs();
        assertEquals(3, GeoConfig.SERVER.casingsPerBlock.get());
        assertEquals(100, GeoConfig.SERVER.columnCheckInterval.get());
    }

    @Test
    void reloadedDimensionProfilesChangeHeatProfiles() throws IOException {
        // A dimension key that exists only in this test, used to show that a profile can be mapped
        // to any dimension id.
        ResourceKey<Level> deep = ResourceKey.create(Registries.DIMENSION, MekanismGeothermal.rl("deep"));
        assertEquals(HeatProfile.OVERWORLD, HeatProfile.of(Level.OVERWORLD));
        assertEquals(HeatProfile.END, HeatProfile.of(Level.END));

        // the Reloading event clears the cached mappings; the invalid entry is logged and dropped
        String profiles = Files.readString(file).lines().filter(line -> line.contains("dimensionProfiles =")).findFirst().orElseThrow();
        // Entries take the form "dimension = profile"; spaces and the capitalised "Nether" are
        // accepted, while "lava" names no profile, so the End entry is dropped from the list read
        // back.
        edit(profiles, "dimensionProfiles = [\"minecraft:overworld = Nether\", \"minecraft:the_end=lava\", \"mekanismgeothermal:deep=end\"]");
        loader.reloadConfigs();
        assertEquals(List.of("minecraft:overworld = Nether", "mekanismgeothermal:deep=end"), GeoConfig.SERVER.dimensionProfiles.get());
        assertEquals(HeatProfile.NETHER, HeatProfile.of(Level.OVERWORLD));
        assertEquals(HeatProfile.END, HeatProfile.of(deep));
        // Dimensions left out of the new list, including the End and the Nether, now give OTHER
        // instead of their own profiles.
        assertEquals(HeatProfile.OTHER, HeatProfile.of(Level.END));
        assertEquals(HeatProfile.OTHER, HeatProfile.of(Level.NETHER));
    }

    private void edit(String from, String to) throws IOException {
        String text = Files.readString(file);
        // Fails with the searched text as its message when the file does not contain it, so a
        // changed default line shows up here.
        assertTrue(text.contains(from), from);
        // String.replace changes every occurrence of the text, not just the first.
        Files.writeString(file, text.replace(from, to));
    }
}
