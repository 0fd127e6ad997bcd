// Stand-in for Minecraft's net.minecraft.data.DataProvider (plain: a generator step writing JSON files).
package net.minecraft.data;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public interface DataProvider {
    Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /** Writes this provider's files; the future completes when they are written. */
    CompletableFuture<?> run();

    String getName();

    /** Writes {@code json} pretty-printed with object keys sorted, so a re-run gives the same bytes. */
    static void saveStable(JsonElement json, Path path) {
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(sorted(json)) + "\n", StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonElement sorted(JsonElement json) {
        if (json instanceof JsonObject object) {
            Map<String, JsonElement> keys = new TreeMap<>(object.asMap());
            JsonObject copy = new JsonObject();
            keys.forEach((key, value) -> copy.add(key, sorted(value)));
            return copy;
        }
        if (json instanceof JsonArray array) {
            JsonArray copy = new JsonArray();
            array.forEach(element -> copy.add(sorted(element)));
            return copy;
        }
        return json;
    }
}
