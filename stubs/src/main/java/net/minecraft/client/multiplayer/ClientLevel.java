// Stand-in for Minecraft's ClientLevel: the client's copy of the server level, kept up to date through block updates and block entity update packets.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientLevel extends Level {
    private final ServerLevel server;
    private final Connection connection = new Connection();

    /** Copies the server level's blocks, loads each block entity from its update tag, then follows block updates. */
    public ClientLevel(ServerLevel server) {
        super(true, server.m_7328_(), server.m_9598_(), server.m_7465_());
        this.server = server;
        for (BlockEntity source : server.blockEntities()) {
            m_7731_(source.m_58899_(), source.m_58900_(), 0);
            BlockEntity copy = m_7702_(source.m_58899_());
            // Loading the update tag is what a block entity does with it unless it says otherwise.
            if (copy != null) copy.m_142466_(source.m_5995_());
        }
        server.updateListeners.add(this::receive);
    }

    /** A block sent by the server: its state, then its block entity's update packet through onDataPacket. */
    private void receive(BlockPos pos) {
        m_7731_(pos, server.m_8055_(pos), 0);
        BlockEntity source = server.m_7702_(pos), target = m_7702_(pos);
        if (source != null && target != null && source.m_58483_() instanceof ClientboundBlockEntityDataPacket packet) {
            target.onDataPacket(connection, packet);
        }
    }

    /** animateTick: as each client tick, blocks at 667 random spots within 16 and 667 within 32 of (x, y, z) get their m_214162_. */
    public void m_104784_(int x, int y, int z) {
        for (int i = 0; i < 667; i++) for (int r : new int[] {16, 32}) {
            BlockPos pos = new BlockPos(x + f_46441_.m_188503_(r) - f_46441_.m_188503_(r), y + f_46441_.m_188503_(r) - f_46441_.m_188503_(r), z + f_46441_.m_188503_(r) - f_46441_.m_188503_(r));
            var state = m_8055_(pos);
            state.m_60734_().m_214162_(state, this, pos, f_46441_);
        }
    }

    /** getGameTime: the server's clock */
    @Override
    public long m_46467_() {
        return server.m_46467_();
    }
}
