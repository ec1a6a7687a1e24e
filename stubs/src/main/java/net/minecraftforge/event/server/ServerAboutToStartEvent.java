// Stand-in for Forge's ServerAboutToStartEvent: posted on the Forge bus when before the server loads its data.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerAboutToStartEvent extends ServerLifecycleEvent {
    public ServerAboutToStartEvent(MinecraftServer server) { super(server); }
}
