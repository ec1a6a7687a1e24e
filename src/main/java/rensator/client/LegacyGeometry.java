package rensator.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.core.Direction;

import rensator.Rensator;

/**
 * Machine models read from assets/rensator/geometry/<name>.json. A file holds a "parts" array.
 * Each part has a "name", an optional "pivot" [x, y, z], an optional "rotation" [x, y, z] in
 * degrees, "boxes" as [x, y, z, width, height, depth] relative to the pivot, an optional texture
 * offset "uv" [u, v] for its boxes, and optional nested "children" parts. An optional top-level
 * "textureSize" [width, height] defaults to the legacy 64x32. Units are 1/16 of a block, in the
 * frame the renderer sets up for the model.
 */
public final class LegacyGeometry {
    private static final Map<String, ModelPart> CACHE = new HashMap<>();
    private static final Set<Direction> ALL_FACES = EnumSet.allOf(Direction.class);

    private LegacyGeometry() {}

    /**
     * The model root: its children are the file's top-level parts under their names. It is read
     * on first use and then shared, so callers reset its pose before changing it.
     */
    public static ModelPart get(String name) {
        return CACHE.computeIfAbsent(name, LegacyGeometry::read);
    }

    /** Drops every model; the next get() reads the file again. */
    public static void clear() {
        CACHE.clear();
    }

    private static ModelPart read(String name) {
        // A missing or broken file throws and caches nothing, so a fixed file is picked up later.
        try (BufferedReader reader = Minecraft.m_91087_().m_91098_()
                .m_215597_(Rensator.id("geometry/" + name + ".json"))) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            float[] size = json.has("textureSize") ? floats(json.get("textureSize"), 2) : new float[]{64, 32};
            return new ModelPart(List.of(), parts(json.getAsJsonArray("parts"), size));
        } catch (IOException e) {
            throw new IllegalStateException("Missing legacy geometry " + name, e);
        }
    }

    private static Map<String, ModelPart> parts(JsonArray array, float[] size) {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        if (array == null) return parts;
        for (JsonElement element : array) {
            JsonObject json = element.getAsJsonObject();
            List<ModelPart.Cube> cubes = new ArrayList<>();
            float[] uv = floats(json.get("uv"), 2);
            if (json.has("boxes")) {
                for (JsonElement box : json.getAsJsonArray("boxes")) {
                    float[] b = floats(box, 6);
                    cubes.add(new ModelPart.Cube((int) uv[0], (int) uv[1], b[0], b[1], b[2], b[3], b[4], b[5],
                            0, 0, 0, false, size[0], size[1], ALL_FACES));
                }
            }
            float[] pivot = floats(json.get("pivot"), 3);
            float[] rotation = floats(json.get("rotation"), 3);
            ModelPart part = new ModelPart(cubes, parts(json.getAsJsonArray("children"), size));
            part.m_233560_(PartPose.m_171423_(pivot[0], pivot[1], pivot[2], (float) Math.toRadians(rotation[0]),
                    (float) Math.toRadians(rotation[1]), (float) Math.toRadians(rotation[2])));
            part.m_233569_();
            parts.put(json.get("name").getAsString(), part);
        }
        return parts;
    }

    /** The first {@code size} numbers of a JSON array; an absent array gives zeros. */
    private static float[] floats(JsonElement element, int size) {
        float[] values = new float[size];
        if (element != null) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < size; i++) values[i] = array.get(i).getAsFloat();
        }
        return values;
    }
}
