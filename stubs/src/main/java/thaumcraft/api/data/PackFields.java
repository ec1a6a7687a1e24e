// Stand-in for Thaumcraft API's PackFields: checked reads of pack table row fields; a bad field throws.
package thaumcraft.api.data;

import java.util.*;
import com.google.gson.*;

public final class PackFields {
    /** A required whole number within min..max. */
    public static int integer(JsonObject row, String key, int min, int max) {
        JsonElement value = row.get(key);
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber())
            throw new IllegalArgumentException(key + ": expected a number");
        double number = value.getAsDouble();
        if (number != Math.rint(number) || number < min || number > max)
            throw new IllegalArgumentException(key + ": expected a whole number from " + min + " to " + max);
        return (int) number;
    }

    /** A required array of strings, in order, without repeats. */
    public static Set<String> strings(JsonObject row, String key) {
        JsonElement value = row.get(key);
        if (value == null || !value.isJsonArray()) throw new IllegalArgumentException(key + ": expected an array of strings");
        Set<String> out = new LinkedHashSet<>();
        for (JsonElement e : value.getAsJsonArray()) {
            if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) throw new IllegalArgumentException(key + ": expected strings");
            out.add(e.getAsString());
        }
        return out;
    }

    private PackFields() {}
}
