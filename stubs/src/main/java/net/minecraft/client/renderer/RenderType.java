// Stand-in for Minecraft's RenderType: a named layer with an optional texture; buffers are kept per type.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name, ResourceLocation texture) {
    /** translucent block layer */
    public static RenderType m_110466_() { return new RenderType("translucent", null); }

    /** textured model layer with alpha */
    public static RenderType m_110473_(ResourceLocation texture) { return new RenderType("entity_translucent", texture); }

    /** textured cut-out layer */
    public static RenderType m_110452_(ResourceLocation texture) { return new RenderType("entity_cutout", texture); }

    /** textured solid layer */
    public static RenderType m_110458_(ResourceLocation texture) { return new RenderType("entity_solid", texture); }

    /** textured solid layer drawn from both sides */
    public static RenderType m_110446_(ResourceLocation texture) { return new RenderType("entity_solid_no_cull", texture); }

    /** untextured coloured lightning layer */
    public static RenderType m_110502_() { return new RenderType("lightning", null); }

    /** textured glowing beam layer */
    public static RenderType m_234338_(ResourceLocation texture) { return new RenderType("beam", texture); }

    @Override
    public String toString() {
        return texture == null ? name : name + "(" + texture + ")";
    }
}
