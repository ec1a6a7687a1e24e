// Stand-in for Forge's ForgeConfigSpec: named values with defaults and ranges; no file behind it.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    /** Puts every value back to its default. */
    public void reset() { values.forEach(ConfigValue::reset); }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final T defaultValue;
        private T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        @Override public T get() { return value; }

        /** Like a config file edit: a value the spec refuses is corrected to the default. */
        public void set(T v) { value = v != null && valid(v) ? v : defaultValue; }

        /**
         * Used by set, which here swaps a null or refused value for the default; Forge's set
         * stores the value unchecked.
         */
        boolean valid(T v) { return true; }
        void reset() { value = defaultValue; }
        @Override public String toString() { return path + "=" + value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean def) { super(path, def); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(String path, int def, int min, int max) {
            super(path, def);
            this.min = min;
            this.max = max;
        }

        @Override boolean valid(Integer v) { return v >= min && v <= max; }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> path = new ArrayList<>();

        public Builder push(String name) { path.add(name); return this; }
        /**
         * Popping an empty path throws IndexOutOfBoundsException here; Forge's builder throws
         * IllegalArgumentException.
         */
        public Builder pop() { path.remove(path.size() - 1); return this; }
        /** Comments only document the file; there is none here. */
        public Builder comment(String... comment) { return this; }

        public IntValue defineInRange(String name, int def, int min, int max) {
            if (min > max || def < min || def > max) throw new IllegalArgumentException(name + ": default " + def + " outside " + min + ".." + max);
            return add(new IntValue(key(name), def, min, max));
        }

        public BooleanValue define(String name, boolean def) { return add(new BooleanValue(key(name), def)); }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(List.copyOf(values)); }

        private String key(String name) { return path.isEmpty() ? name : String.join(".", path) + "." + name; }

        private <V extends ConfigValue<?>> V add(V value) { values.add(value); return value; }
    }
}
