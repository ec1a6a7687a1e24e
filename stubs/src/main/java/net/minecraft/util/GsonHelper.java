// Stand-in for Minecraft's GsonHelper: typed JSON member getters that fail with JsonSyntaxException.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    public static String m_13906_(JsonObject o, String key) {
        return primitive(required(o, key), key, "a string").getAsString();
    }
    public static String m_13851_(JsonObject o, String key, String fallback) {
        return o.has(key) ? m_13906_(o, key) : fallback;
    }
    public static boolean m_13855_(JsonObject o, String key, boolean fallback) {
        return o.has(key) ? primitive(o.get(key), key, "a boolean").getAsBoolean() : fallback;
    }
    public static double m_144742_(JsonObject o, String key, double fallback) {
        if (!o.has(key)) return fallback;
        JsonElement e = o.get(key);
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) throw wrong(key, "a number", e);
        return e.getAsDouble();
    }
    public static JsonArray m_13933_(JsonObject o, String key) {
        JsonElement e = required(o, key);
        if (!e.isJsonArray()) throw wrong(key, "a JsonArray", e);
        return e.getAsJsonArray();
    }

    private static JsonElement required(JsonObject o, String key) {
        if (!o.has(key)) throw new JsonSyntaxException("Missing " + key + ", expected to find a member");
        return o.get(key);
    }
    private static JsonElement primitive(JsonElement e, String key, String what) {
        if (!e.isJsonPrimitive()) throw wrong(key, what, e);
        return e;
    }
    /**
     * The message shows the whole element where Minecraft names its JSON type; a missing member
     * also says "a member" rather than the expected type.
     */
    private static JsonSyntaxException wrong(String key, String what, JsonElement e) {
        return new JsonSyntaxException("Expected " + key + " to be " + what + ", was " + e);
    }
    private GsonHelper() {}
}
