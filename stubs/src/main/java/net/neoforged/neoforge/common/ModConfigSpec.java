// Stand-in for NeoForge's net.neoforged.neoforge.common.ModConfigSpec (plain: a list of typed entries
// read from and written to a TOML file with night-config; wrong or out-of-range values fall back to the default).
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModConfigSpec.class);

    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private Path file;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = sectionComments;
        values.forEach(value -> value.spec = this);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Stand-in (called by the loader): reads the file, corrects each entry, writes the file back if it was missing or corrected. */
    public synchronized void load(Path file) {
        this.file = file;
        CommentedConfig read = null;
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                read = new TomlParser().parse(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        boolean rewrite = read == null;
        for (ConfigValue<?> value : values) {
            Object raw = read == null ? null : read.get(value.path);
            if (raw == null) {
                value.reset();
                rewrite = true;
            } else if (!value.accept(raw)) {
                rewrite = true;
            }
        }
        loaded = true;
        if (rewrite) {
            save();
        }
    }

    /** Writes every entry, with its comment, to the file this spec was loaded from. */
    public synchronized void save() {
        if (file == null) {
            throw new IllegalStateException("Config is not loaded");
        }
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            out.set(value.path, value.toFile());
            if (value.comment != null) {
                out.setComment(value.path, tomlComment(value.comment));
            }
        }
        sectionComments.forEach((path, comment) -> out.setComment(path, tomlComment(comment)));
        try {
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            new TomlWriter().write(out, file, WritingMode.REPLACE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String tomlComment(String comment) {
        return " " + comment.replace("\n", "\n ");
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            if (comment != null) {
                sectionComments.put(List.copyOf(path), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            path.removeLast();
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(entry(name), defaultValue, takeComment(null)));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(entry(name), defaultValue, min, max, takeComment("Range: " + min + " ~ " + max)));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(entry(name), defaultValue, min, max, takeComment("Range: " + min + " ~ " + max)));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            String allowed = java.util.Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants())
                    .map(Enum::name).collect(java.util.stream.Collectors.joining(", "));
            return add(new EnumValue<>(entry(name), defaultValue, takeComment("Allowed Values: " + allowed)));
        }

        /** newElement is what a config editor would add; elementValidator drops invalid elements read from the file. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            // The newElement supplier is dropped here; NeoForge keeps it so its configuration
            // screen can create new list elements.
            return add(new ListValue<>(entry(name), List.copyOf(defaultValue), elementValidator, takeComment(null)));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values, sectionComments);
        }

        private List<String> entry(String name) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            return List.copyOf(full);
        }

        private String takeComment(String extra) {
            String text = comment == null ? extra : extra == null ? comment : comment + "\n" + extra;
            comment = null;
            return text;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    /** One entry of the spec: its path in the file, its default and its current value. */
    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final String comment;
        private final T defaultValue;
        ModConfigSpec spec;
        private volatile T value;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        @Override
        public T get() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value " + String.join(".", path) + " before the config is loaded");
            }
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        public void set(T value) {
            this.value = value;
        }

        public void save() {
            spec.save();
        }

        void reset() {
            value = defaultValue;
        }

        /** Takes the raw value read from the file, or the default when it is invalid (then false: the file needs rewriting). */
        boolean accept(Object raw) {
            T converted = convert(raw);
            if (converted == null) {
                LOGGER.warn("Config entry {}: invalid value {}, using the default", String.join(".", path), raw);
                reset();
                return false;
            }
            value = converted;
            return true;
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return defaultValue.getClass().isInstance(raw) ? (T) raw : null;
        }

        Object toFile() {
            return value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        /**
         * An out-of-range number gives null here, so the default is used, and DoubleValue does the
         * same; NeoForge's range correction clamps such a value to min or max instead, so 15 in 1
         * ~ 10 becomes 10, not the default.
         */
        @Override
        Integer convert(Object raw) {
            if (raw instanceof Integer || raw instanceof Long) {
                long number = ((Number) raw).longValue();
                return number >= min && number <= max ? (int) number : null;
            }
            return null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Double convert(Object raw) {
            if (raw instanceof Number number) {
                double d = number.doubleValue();
                return d >= min && d <= max ? d : null;
            }
            return null;
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(List<String> path, E defaultValue, String comment) {
            super(path, defaultValue, comment);
        }

        @Override
        E convert(Object raw) {
            for (E constant : getDefault().getDeclaringClass().getEnumConstants()) {
                if (constant == raw || constant.name().equalsIgnoreCase(String.valueOf(raw))) {
                    return constant;
                }
            }
            return null;
        }

        @Override
        Object toFile() {
            return get().name();
        }
    }

    static class ListValue<T> extends ConfigValue<List<? extends T>> {
        private final Predicate<Object> elementValidator;

        ListValue(List<String> path, List<? extends T> defaultValue, Predicate<Object> elementValidator, String comment) {
            super(path, defaultValue, comment);
            this.elementValidator = elementValidator;
        }

        /** A list is kept without its invalid elements; those are logged and the file is rewritten. */
        @Override
        boolean accept(Object raw) {
            if (!(raw instanceof List<?> list)) {
                return super.accept(raw);
            }
            List<Object> kept = new ArrayList<>();
            for (Object element : list) {
                if (elementValidator.test(element)) {
                    kept.add(element);
                } else {
                    LOGGER.warn("Config entry {}: dropping invalid element {}", String.join(".", path), element);
                }
            }
            @SuppressWarnings("unchecked")
            List<? extends T> value = (List<? extends T>) List.copyOf(kept);
            set(value);
            return kept.size() == list.size();
        }
    }
}
