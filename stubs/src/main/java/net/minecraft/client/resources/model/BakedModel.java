// Stand-in for Minecraft's BakedModel: only the particle sprite of an item's model.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

@FunctionalInterface
public interface BakedModel {
    /** getParticleIcon */
    TextureAtlasSprite m_6160_();
}
