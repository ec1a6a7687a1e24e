// Stand-in for Minecraft's MultiPlayerGameMode: what the local player sends to the server; here menu button clicks.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class MultiPlayerGameMode {
    private final ServerPlayer player;

    public MultiPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** handleInventoryButtonClick: reaches the server player's open menu (m_6366_) when the container ids match */
    public void m_105208_(int containerId, int buttonId) {
        if (player.f_36096_.f_38840_ == containerId) player.menuButton(buttonId);
    }
}
