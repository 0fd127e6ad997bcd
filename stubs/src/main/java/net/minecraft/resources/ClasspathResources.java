// Stand-in helper (no Minecraft counterpart): finds data/asset files on the classpath, the way the game's
// resource manager sees every mod jar and folder.
package net.minecraft.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public final class ClasspathResources {
    private ClasspathResources() {
    }

    public static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : ClasspathResources.class.getClassLoader();
    }

    /** Every copy of one resource name on the classpath (one per jar/folder holding it). */
    public static List<URL> all(String name) {
        try {
            return Collections.list(loader().getResources(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Resource names under the top folder {@code root} (e.g. "data") matching {@code regex}
     * (matched against the full name, e.g. "data/ns/damage_type/x.json"), sorted.
     */
    public static List<String> find(String root, String regex) {
        Pattern pattern = Pattern.compile(regex);
        TreeSet<String> names = new TreeSet<>();
        for (URL url : all(root)) {
            try {
                if (url.getProtocol().equals("file")) {
                    Path dir = Path.of(url.toURI());
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.filter(Files::isRegularFile)
                              .map(p -> root + "/" + dir.relativize(p).toString().replace('\\', '/'))
                              .filter(n -> pattern.matcher(n).matches())
                              .forEach(names::add);
                    }
                } else if (url.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    Enumeration<JarEntry> entries = connection.getJarFile().entries();
                    while (entries.hasMoreElements()) {
                        String n = entries.nextElement().getName();
                        if (pattern.matcher(n).matches()) {
                            names.add(n);
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
        return new ArrayList<>(names);
    }

    public static JsonElement readJson(URL url) {
        try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
