// Stand-in for Forge's BlockSnapshot: a block state at a position, taken before a change (one level here, so the dimension is not kept).
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockSnapshot {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    private BlockSnapshot(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos.m_7949_();
        this.state = level.m_8055_(pos);
    }

    public static BlockSnapshot create(ResourceKey<Level> dimension, Level level, BlockPos pos) { return new BlockSnapshot(level, pos); }

    public Level getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    /** The state when the snapshot was taken. */
}
