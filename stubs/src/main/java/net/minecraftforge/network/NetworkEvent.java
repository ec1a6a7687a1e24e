// Stand-in for Forge's NetworkEvent: only the Context a message handler gets.
package net.minecraftforge.network;

public final class NetworkEvent {
    private NetworkEvent() {}

    public static final class Context {
        private final NetworkDirection direction;
        private boolean handled;

        public Context(NetworkDirection direction) { this.direction = direction; }

        public void setPacketHandled(boolean handled) { this.handled = handled; }
    }
}
