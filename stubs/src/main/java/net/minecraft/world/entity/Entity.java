// Stand-in for Minecraft's Entity: a thing in a level with a position, motion, fire, a tick count and Forge persistent data.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    protected Level level;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    /** Facing in degrees (0 south, 90 west, 180 north, 270 east); a run sets it before placing blocks. */
    public float yRot;
    private Vec3 motion = new Vec3(0, 0, 0);
    private final CompoundTag persistentData = new CompoundTag();
    private boolean removed, invulnerable;
    private int fireTicks;
    public int f_19797_;
    /** Set when a push should be sent to the client. */
    public boolean f_19864_;

    protected Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public UUID m_20148_() { return uuid; }
    public RandomSource m_217043_() { return level.f_46441_; }
    public CompoundTag getPersistentData() { return persistentData; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public AABB m_20191_() {
        double w = type.width() / 2;
        return new AABB(x - w, y, z - w, x + w, y + type.height(), z + w);
    }
    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Motion per tick. */
    public Vec3 m_20184_() { return motion; }
    /** Adds to the motion. */
    public void m_5997_(double dx, double dy, double dz) { motion = new Vec3(motion.f_82479_ + dx, motion.f_82480_ + dy, motion.f_82481_ + dz); }

    public boolean m_6084_() { return !removed; }
    public boolean m_213877_() { return removed; }
    /** Removes the entity; the level drops it from its lists. */
    public void m_146870_() { removed = true; }

    public boolean m_20147_() { return invulnerable; }
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }

    /** Burns for at least this many seconds. */
    public void m_20254_(int seconds) { fireTicks = Math.max(fireTicks, seconds * 20); }
    public int m_20094_() { return fireTicks; }

    /** One tick: counts up, moves by the motion (which then slows), and burns down the fire. */
    public void m_8119_() {
        f_19797_++;
        if (motion.f_82479_ != 0 || motion.f_82480_ != 0 || motion.f_82481_ != 0) {
            m_6034_(x + motion.f_82479_, y + motion.f_82480_, z + motion.f_82481_);
            motion = Math.abs(motion.f_82479_) + Math.abs(motion.f_82480_) + Math.abs(motion.f_82481_) < 0.003
                    ? new Vec3(0, 0, 0) : new Vec3(motion.f_82479_ * 0.6, motion.f_82480_ * 0.6, motion.f_82481_ * 0.6);
        }
        if (fireTicks > 0) fireTicks--;
    }

    @Override public String toString() { return getClass().getSimpleName() + "[" + type.id() + String.format(" %.1f %.1f %.1f]", x, y, z); }
}
