// Stand-in for Minecraft's MultiPlayerGameMode: what the local player sends to the server; here menu button clicks.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

public class MultiPlayerGameMode {
    private final ServerPlayer player;

    public MultiPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** handleInventoryButtonClick: reaches the server player's open menu (m_6366_) when the container ids match */
    public void m_105208_(int containerId, int buttonId) {
        if (player.f_36096_.f_38840_ == containerId) player.menuButton(buttonId);
    }

    /** useItem: the held item is used in the air on the client (local player, client level), then on the server */
    public InteractionResult m_233721_(Player local, InteractionHand hand) {
        InteractionResult result = local.m_21120_(hand).m_41720_().m_7203_(local.m_9236_(), local, hand).m_19089_();
        player.gameMode.useItem(player, hand);
        return result;
    }
}
