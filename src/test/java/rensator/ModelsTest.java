/*
 * Reads the resource files for every rensator block and item. Each blockstate must name at least
 * one model, each model's rensator textures must open, and each parent chain is followed. An item
 * model must end at builtin/entity exactly when MachineRenderer has geometry for that machine
 * kind.
 */
package rensator;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.*;
import java.io.*;
import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.registries.*;
import org.junit.jupiter.api.Test;
import rensator.client.MachineRenderer;

class ModelsTest {
    @Test
    void everyBlockAndItemHasItsModelsAndTextures() throws IOException {
        try (Host h = Host.client()) {
            ResourceManager rm = h.client.m_91098_();
            List<String> blocks = ids(ForgeRegistries.BLOCKS), items = ids(ForgeRegistries.ITEMS);
            for (String id : blocks) {
                List<String> models = new ArrayList<>();
                models(json(rm, "blockstates/" + id), models);
                // A blockstate that names no model fails here, with its id as the message.
                assertFalse(models.isEmpty(), id);
                for (String model : models) root(rm, model);
            }
            for (String id : items) {
                // Machines drawn by MachineRenderer reach builtin/entity so the game calls their item renderer.
                boolean drawn = Arrays.stream(MachineKind.values()).anyMatch(k -> k.id().equals(id) && MachineRenderer.geometry(k) != null);
                // An item that MachineRenderer does not draw must not end at builtin/entity.
                assertEquals(drawn, root(rm, "rensator:item/" + id).equals("builtin/entity"), id);
            }
            // These counts match the registry counts in ModStartTest.
            assertEquals(List.of(47, 72), List.of(blocks.size(), items.size()));
        }
    }

    static List<String> ids(IForgeRegistry<?> registry) {
        return registry.getKeys().stream().filter(k -> k.m_135827_().equals("rensator")).map(ResourceLocation::m_135815_).toList();
    }

    static JsonObject json(ResourceManager rm, String path) throws IOException {
        // Opens rensator:<path>.json; the declared IOException propagates and fails the test.
        try (Reader reader = rm.m_215597_(Rensator.id(path + ".json"))) { return JsonParser.parseReader(reader).getAsJsonObject(); }
    }

    /** Every "model" a blockstate names, in variants and multipart alike. */
    static void models(JsonElement e, List<String> out) {
        // Recurses through arrays and objects and collects the value of every "model" key;
        // primitives add nothing.
        if (e.isJsonArray()) e.getAsJsonArray().forEach(c -> models(c, out));
        if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(p -> { if (p.getKey().equals("model")) out.add(p.getValue().getAsString()); else models(p.getValue(), out); });
    }

    /** Opens the model, its rensator textures and rensator parents; gives the first parent outside rensator ("" for none). */
    static String root(ResourceManager rm, String model) throws IOException {
        // A model outside rensator is returned as it stands, which ends the parent walk.
        if (!model.startsWith("rensator:")) return model;
        JsonObject json = json(rm, "models/" + model.substring(9));
        // substring(9) removes the nine-character "rensator:" prefix, and each texture is opened
        // and closed just to prove it exists.
        if (json.has("textures")) for (var t : json.getAsJsonObject("textures").entrySet()) {
            String tex = t.getValue().getAsString();
            if (tex.startsWith("rensator:")) rm.m_215597_(Rensator.id("textures/" + tex.substring(9) + ".png")).close();
        }
        // For example, an item model whose parent is a rensator block model with parent
        // "builtin/entity" returns "builtin/entity"; a model with no parent returns "".
        return json.has("parent") ? root(rm, json.get("parent").getAsString()) : "";
    }
}
