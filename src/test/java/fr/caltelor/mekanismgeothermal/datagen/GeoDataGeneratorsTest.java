/*
 * Runs the mod's data generators through GatherDataEvent.run into a temporary folder, then
 * compares every file produced, by relative path and content, with src/generated/resources. It
 * also parses several of the generated JSON files and checks single values: entries in the drill
 * blacklist tag, the wellhead loot table, three shaped recipes and the steam_jet damage type.
 * files() turns a folder into a sorted map of relative paths to text, and read() parses one file
 * as a JSON object.
 */
package fr.caltelor.mekanismgeothermal.datagen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.data.event.GatherDataEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The host's data run writes the mod's generated resources, and they are the committed ones. */
class GeoDataGeneratorsTest {

    @Test
    void freshRunGivesTheCommittedFiles(@TempDir Path output) throws IOException {
        // Starts from the working directory and climbs until the generated resources folder is
        // found, so the test runs from the project root or from a subfolder below it.
        Path root = Path.of("").toAbsolutePath();
        while (!Files.isDirectory(root.resolve("src/generated/resources"))) {
            // At the filesystem root getParent returns null and requireNonNull fails with the
            // message, which ends the loop when the folder is absent.
            root = Objects.requireNonNull(root.getParent(), "no src/generated/resources above the working directory");
        }
        GatherDataEvent.run(StandInLoader.get().modBus(), output, List.of(root.resolve("src/main/resources")));
        // Map equality ignores order, but an extra, missing or changed file on either side fails
        // the test.
        assertEquals(files(root.resolve("src/generated/resources")), files(output));

        String data = "data/mekanismgeothermal/";
        // The array's toString keeps each id in double quotes, which is why each id is wrapped in
        // quotes when it is searched for.
        String blacklist = read(output, data + "tags/block/drill_blacklist.json").get("values").toString();
        for (String block : List.of("minecraft:reinforced_deepslate", "minecraft:spawner", "minecraft:trial_spawner", "minecraft:vault",
                "minecraft:budding_amethyst", "mekanismgeothermal:geothermal_logic_adapter", "mekanismgeothermal:basic_geothermal_wellhead")) {
            // The quotes also stop one id from matching as part of a longer one.
            assertTrue(blacklist.contains('"' + block + '"'), block);
        }
        // Only the first pool of the loot table is checked.
        JsonObject pool = read(output, data + "loot_table/blocks/basic_geothermal_wellhead.json").getAsJsonArray("pools").get(0).getAsJsonObject();
        assertEquals("minecraft:survives_explosion", pool.getAsJsonArray("conditions").get(0).getAsJsonObject().get("condition").getAsString());
        // The first function of the first entry, which copies data from the block entity.
        JsonObject copy = pool.getAsJsonArray("entries").get(0).getAsJsonObject().getAsJsonArray("functions").get(0).getAsJsonObject();
        assertEquals("block_entity", copy.get("source").getAsString());
        // Exactly twelve block entity components are copied to the dropped item, one of them the
        // target Y.
        assertEquals(12, copy.getAsJsonArray("include").size());
        assertTrue(copy.get("include").toString().contains("\"mekanismgeothermal:target_y\""));
        for (String recipe : List.of("steel_well_casing", "basic_geothermal_wellhead", "geothermal_logic_adapter")) {
            assertEquals("minecraft:crafting_shaped", read(output, data + "recipe/" + recipe + ".json").get("type").getAsString());
        }
        JsonObject steamJet = read(output, data + "damage_type/steam_jet.json");
        assertEquals("mekanismgeothermal.steam_jet", steamJet.get("message_id").getAsString());
        // The stored value is parsed as a float, so comparing it with 0.1F is exact.
        assertEquals(0.1F, steamJet.get("exhaustion").getAsFloat());
    }

    private static JsonObject read(Path folder, String file) throws IOException {
        return JsonParser.parseString(Files.readString(folder.resolve(file))).getAsJsonObject();
    }

    /** Every file under the folder, by relative path, with its content. */
    private static Map<String, String> files(Path folder) throws IOException {
        Map<String, String> files = new TreeMap<>();
        try (Stream<Path> walk = Files.walk(folder)) {
            walk.filter(Files::isRegularFile).forEach(file -> {
                try {
                    // Backslashes become forward slashes so keys from a Windows path compare equal
                    // to the same path elsewhere.
                    files.put(folder.relativize(file).toString().replace('\\', '/'), Files.readString(file));
                } catch (IOException e) {
                    // The forEach lambda cannot throw the checked IOException, so it is wrapped
                    // and thrown on out of files().
                    throw new UncheckedIOException(e);
                }
            });
        }
        return files;
    }
}
