// Stand-in for Minecraft's LevelChunk: a view of one 16x16 column of a level.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk {
    private final Level level;
    public final int x, z;

    public LevelChunk(Level level, int x, int z) { this.level = level; this.x = x; this.z = z; }

    /** getBlockEntities: the block entities inside this chunk, by position */
    public Map<BlockPos, BlockEntity> m_62954_() {
        Map<BlockPos, BlockEntity> found = new LinkedHashMap<>();
        for (BlockEntity be : level.blockEntities())
            if (be.m_58899_().m_123341_() >> 4 == x && be.m_58899_().m_123343_() >> 4 == z) found.put(be.m_58899_(), be);
        return found;
    }

    /** setUnsaved */
    public void m_8092_(boolean unsaved) {
        if (unsaved) level.unsavedChunks.add(Level.chunkKey(x, z)); else level.unsavedChunks.remove(Level.chunkKey(x, z));
    }
}
