// Stand-in for the Thaumcraft revival mod's WandParts: wand rods (read from data/<ns>/wand_rods/<name>.json) and caps.
package tc4revival.content;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import com.google.gson.*;

public final class WandParts {
    /** A rod sets how much vis of each primal a wand holds; a sceptre holds half as much again. */
    public record Rod(String id, int capacity) {
        private static final Map<String, Rod> LOADED = new ConcurrentHashMap<>();

        /** Finds a rod by id (no namespace means thaumcraft); an unknown id throws. */
        public static Rod require(String id) {
            String full = id.contains(":") ? id : "thaumcraft:" + id;
            return LOADED.computeIfAbsent(full, key -> {
                String[] parts = key.split(":", 2);
                String path = "data/" + parts[0] + "/wand_rods/" + parts[1] + ".json";
                try (InputStream in = WandParts.class.getClassLoader().getResourceAsStream(path)) {
                    if (in == null) throw new IllegalArgumentException("Unknown wand rod " + key);
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    return new Rod(key, json.get("capacity").getAsInt());
                } catch (java.io.IOException | RuntimeException e) {
                    throw new IllegalArgumentException("Bad wand rod " + key + ": " + e.getMessage(), e);
                }
            });
        }
    }

    /** A cap tips the wand; only the mod's own caps exist. */
    public record Cap(String id) {
        private static final Set<String> KNOWN = Set.of("iron", "gold", "thaumium");

        public static Cap require(String id) {
            if (!KNOWN.contains(id)) throw new IllegalArgumentException("Unknown wand cap " + id);
            return new Cap(id);
        }
    }

    private WandParts() {}
}
