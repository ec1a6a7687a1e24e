// Stand-in for Forge's SimpleChannel: each message goes encoder -> buffer -> decoder -> handler in this JVM.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;

/**
 * Keeps one codec per message class; send encodes the id and message into a buffer, which is
 * decoded and handled in this JVM, either at once or when the player's client attaches.
 */
public final class SimpleChannel {
    private record Codec<M>(int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Codec<?>> codecs = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(type, id, direction);
    }

    /** Sends to the target player's client; held until that client is attached. */
    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Codec<M> codec = (Codec<M>) codecs.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException(name + " has no message " + message.getClass());
        if (codec.direction != NetworkDirection.PLAY_TO_CLIENT) throw new IllegalStateException(name + ": " + message.getClass() + " goes to the server");
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.writeByte(codec.id);
        codec.encoder.accept(message, buffer);
        NetworkRegistry.toClient(target.player(), () -> {
            if (buffer.readByte() != (byte) codec.id) throw new IllegalStateException(name + ": wrong message id");
            M received = codec.decoder.apply(buffer);
            NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT);
            // Forge's consumerMainThread queues the handler onto the main thread and marks the
            // packet handled; here the handler runs directly on the delivering thread, and nothing
            // marks it handled.
            codec.handler.accept(received, () -> context);
        });
    }

    public final class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        private MessageBuilder(Class<M> type, int id, NetworkDirection direction) {
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }
        /** The handler runs on the receiving side's main thread (the only thread here). */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) { this.handler = handler; return this; }

        public void add() {
            if (encoder == null || decoder == null || handler == null) throw new IllegalStateException(name + ": message " + type + " needs encoder, decoder and handler");
            codecs.put(type, new Codec<>(id, direction, encoder, decoder, handler));
        }
    }
}
