// Stand-in for Minecraft's ResourceManager: resources by id; the host's reads assets/<namespace>/<path> from the classpath.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceManager {
    /**
     * Searches only the classpath, with no pack layering or overrides, unlike the game's resource
     * managers.
     */
    ResourceManager CLASSPATH = id -> {
        String path = "assets/" + id.m_135827_() + "/" + id.m_135815_();
        InputStream in = ResourceManager.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new FileNotFoundException(path);
        return in;
    };

    InputStream open(ResourceLocation id) throws IOException;

    /** openAsReader */
    default BufferedReader m_215597_(ResourceLocation id) throws IOException {
        return new BufferedReader(new InputStreamReader(open(id), StandardCharsets.UTF_8));
    }
}
