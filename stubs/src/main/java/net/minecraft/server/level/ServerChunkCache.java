// Stand-in for Minecraft's ServerChunkCache: hands out chunk views of a server level.
package net.minecraft.server.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;

    ServerChunkCache(ServerLevel level) { this.level = level; }

    /** getChunkNow: the chunk, or null when it is not loaded */
    @Nullable public LevelChunk m_7131_(int chunkX, int chunkZ) {
        return level.m_46805_(new BlockPos(chunkX << 4, 0, chunkZ << 4)) ? new LevelChunk(level, chunkX, chunkZ) : null;
    }
}
