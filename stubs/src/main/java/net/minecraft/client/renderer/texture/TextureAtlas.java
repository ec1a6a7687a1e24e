// Stand-in for Minecraft's TextureAtlas: sprites by name, read on first use from the resource manager.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class TextureAtlas {
    /** the block atlas */
    public static final ResourceLocation f_118259_ = new ResourceLocation("minecraft", "textures/atlas/blocks.png");

    private final ResourceManager resources;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlas(ResourceManager resources) {
        this.resources = resources;
    }

    /** The sprite "ns:block/x" from assets/ns/textures/block/x.png; null names give the missing sprite. */
    public TextureAtlasSprite sprite(ResourceLocation name) {
        if (name == null) return new TextureAtlasSprite(SpriteContents.read(resources, null));
        return sprites.computeIfAbsent(name, n -> new TextureAtlasSprite(SpriteContents.read(resources, n)));
    }
}
