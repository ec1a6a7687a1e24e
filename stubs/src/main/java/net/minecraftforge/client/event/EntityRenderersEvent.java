// Stand-in for Forge's EntityRenderersEvent: mod-bus events for renderer registration.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    /** Block entity renderers go into the client's dispatcher. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final BlockEntityRenderDispatcher dispatcher;

        public RegisterRenderers(BlockEntityRenderDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        /**
         * Writes into the given dispatcher, whereas Forge's event registers through the game's
         * static BlockEntityRenderers table.
         */
        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type,
                                                                       BlockEntityRendererProvider<T> provider) {
            dispatcher.register(type, provider);
        }
    }
}
