// Stand-in for Minecraft's Explosion: a sphere of removed blocks and damage to living entities around it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class Explosion {
    public final Level level;
    @Nullable public final Entity source;
    public final double x, y, z;
    public final float radius;
    public final boolean fire;
    public final Level.ExplosionInteraction interaction;
    /** Host: the blocks this explosion removed. */
    public final List<BlockPos> removed = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, boolean fire, Level.ExplosionInteraction interaction) {
        this.level = level; this.source = source; this.x = x; this.y = y; this.z = z;
        this.radius = radius; this.fire = fire; this.interaction = interaction;
    }

    /**
     * A block at distance d breaks when (resistance + 0.3) * 0.3 < radius - d; a negative
     * resistance never breaks. Living entities within twice the radius take damage falling off
     * linearly with distance, up to 8 * radius at the centre.
     */
    public void explode() {
        int r = (int) Math.ceil(radius);
        BlockPos centre = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        if (interaction != Level.ExplosionInteraction.NONE)
            for (BlockPos pos : BlockPos.m_121940_(centre.m_7918_(-r, -r, -r), centre.m_7918_(r, r, r))) {
                double d = Math.sqrt(Math.pow(pos.m_123341_() + 0.5 - x, 2) + Math.pow(pos.m_123342_() + 0.5 - y, 2) + Math.pow(pos.m_123343_() + 0.5 - z, 2));
                BlockState state = level.m_8055_(pos);
                if (d > radius || state.m_60795_()) continue;
                float resistance = state.m_60734_().getExplosionResistance(state, level, pos, this);
                if (state.m_60800_(level, pos) >= 0 && (resistance + 0.3F) * 0.3F < radius - d && level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3))
                    removed.add(pos.m_7949_());
            }
        double reach = radius * 2;
        for (LivingEntity e : level.m_45976_(LivingEntity.class, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach))) {
            double d = Math.sqrt(e.m_20275_(x, y, z));
            if (d <= reach && !e.m_20147_()) e.m_6469_(level.m_269111_().explosion(source), (float) (1 - d / reach) * 8 * radius);
        }
        level.record(level.sounds, String.format("entity.generic.explode %.1f %.1f %.1f radius %.1f", x, y, z, radius));
    }
}
