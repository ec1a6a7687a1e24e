// Stand-in for Minecraft's LocalPlayer: the client's copy of a server player (same profile), in the client level.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer server;

    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level, server.m_36316_());
        this.server = server;
        follow();
    }

    /** Takes the server player's position and inventory, as the game's sync packets would. */
    public void follow() {
        m_6034_(server.m_20185_(), server.m_20186_(), server.m_20189_());
        yRot = server.yRot;
        Inventory from = server.m_150109_();
        for (int slot = 0; slot <= 40; slot++) inventory.m_6836_(slot, from.m_8020_(slot).m_41777_());
        inventory.f_35977_ = from.f_35977_;
    }
}
