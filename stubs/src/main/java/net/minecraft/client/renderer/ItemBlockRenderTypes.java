// Stand-in for Minecraft's ItemBlockRenderTypes: the render layer chosen for a block or fluid.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public final class ItemBlockRenderTypes {
    private static final Map<Object, RenderType> LAYERS = new HashMap<>();

    private ItemBlockRenderTypes() {}

    public static void setRenderLayer(Block block, RenderType type) { LAYERS.put(block, type); }

    public static void setRenderLayer(Fluid fluid, RenderType type) { LAYERS.put(fluid, type); }

    /** The layer set for a block or fluid; solid when none was set. */
    public static RenderType layer(Object blockOrFluid) {
        return LAYERS.getOrDefault(blockOrFluid, new RenderType("solid", null));
    }
}
