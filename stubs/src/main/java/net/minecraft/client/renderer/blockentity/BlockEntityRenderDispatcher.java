// Stand-in for Minecraft's BlockEntityRenderDispatcher: the renderer made for each block entity type, and a way to call it.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    public <T extends BlockEntity> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
        renderers.put(type, provider.m_173570_(new BlockEntityRendererProvider.Context()));
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityRenderer<T> renderer(T entity) {
        return (BlockEntityRenderer<T>) renderers.get(entity.m_58903_());
    }

    /** Renders the entity at full brightness with no overlay; false when its type has no renderer. */
    public boolean render(BlockEntity entity, float partialTick, PoseStack pose, MultiBufferSource buffers) {
        BlockEntityRenderer<BlockEntity> renderer = renderer(entity);
        if (renderer == null) return false;
        renderer.m_6922_(entity, partialTick, pose, buffers, 0xF000F0, OverlayTexture.f_118083_);
        return true;
    }
}
