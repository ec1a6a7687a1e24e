// Stand-in for Minecraft's Level: a plain world, a map of positions to block states (air elsewhere) with block entities and entities; sounds and particles are recorded as text.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(
            ResourceKey.m_135788_(new ResourceLocation("minecraft", "dimension")), new ResourceLocation("minecraft", "overworld"));
    public static final int MIN_Y = -64, MAX_Y = 320;

    public final boolean f_46443_;
    public final RandomSource f_46441_;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    /** Sounds and particles, one line each, for a run to print (the oldest drop past 10000). */
    public final List<String> sounds = new ArrayList<>(), particles = new ArrayList<>();
    /** Positions a run has powered with setPower. */
    public final Set<BlockPos> powered = new HashSet<>();
    /** Chunks (ChunkPos-packed) a run has unloaded; everything else within LOADED_RADIUS is loaded. */
    public final Set<Long> unloadedChunks = new HashSet<>();
    public static final int LOADED_RADIUS = 30_000;
    /** Chunks whose data changed since a run last cleared this. */
    public final Set<Long> unsavedChunks = new HashSet<>();
    public long gameTime, dayTime;
    protected final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final RegistryAccess registries;
    private final RecipeManager recipes;
    private final WorldBorder border = new WorldBorder();
    private final DamageSources damageSources = new DamageSources();

    protected record ScheduledTick(BlockPos pos, Block block, long due) {}

    protected Level(boolean clientSide, long seed, RegistryAccess registries, RecipeManager recipes) {
        f_46443_ = clientSide;
        f_46441_ = RandomSource.m_216335_(seed);
        this.registries = registries;
        this.recipes = recipes;
    }

    public static long chunkKey(int chunkX, int chunkZ) { return (long) chunkX << 32 | chunkZ & 0xFFFFFFFFL; }

    // ---- blocks

    @Override public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_()); }
    @Override @Nullable public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    /**
     * setBlock. Flags: 1 updates the neighbours, 2 sends the block to clients. The old block's
     * onRemove and the new one's onPlace run on the server; a change of block replaces the block
     * entity, a change of state within the same block keeps it with the new state.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151570_(pos) || !m_46805_(pos)) return false;
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        if (state.m_60795_()) blocks.remove(pos); else blocks.put(pos, state);
        if (!f_46443_) old.m_60734_().m_6810_(old, this, pos, state, false);
        BlockEntity be = blockEntities.get(pos);
        if (be != null && (!state.m_60713_(old.m_60734_()) || !(state.m_60734_() instanceof EntityBlock))) m_46747_(pos);
        if (state.m_60734_() instanceof EntityBlock block) {
            be = blockEntities.get(pos);
            if (be != null) be.setBlockState(state);
            else if ((be = block.m_142194_(pos, state)) != null) addBlockEntity(be);
        }
        if (!f_46443_) state.m_60734_().m_6807_(state, this, pos, old, false);
        unsavedChunks.add(chunkKey(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
        if ((flags & 2) != 0) sent(pos);
        if ((flags & 1) != 0) m_46672_(pos, old.m_60734_());
        return true;
    }

    /** Host: the block entities of this level. */
    public java.util.Collection<BlockEntity> blockEntities() { return java.util.Collections.unmodifiableCollection(blockEntities.values()); }

    /** Host: puts a block entity into the level at its position. */
    public void addBlockEntity(BlockEntity be) {
        BlockEntity old = blockEntities.put(be.m_58899_(), be);
        if (old != null && old != be) old.setRemoved();
        be.setLevel(this);
        be.clearRemoved();
    }

    /** removeBlock: air in its place */
    public boolean m_7471_(BlockPos pos, boolean moving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); }

    /** destroyBlock: with drop, the block's drops (with its block entity) fall as item entities */
    public boolean m_46953_(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop && this instanceof ServerLevel server) Block.dropResources(state, server, pos, m_7702_(pos), breaker, ItemStack.f_41583_);
        record(particles, "block_break " + state + " " + pos);
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** removeBlockEntity */
    public void m_46747_(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    /** Host: every block entity's ticker from its block, once. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.m_58901_() || blockEntities.get(be.m_58899_()) != be) continue;
            BlockState state = be.m_58900_();
            if (state.m_60734_() instanceof EntityBlock block) {
                BlockEntityTicker ticker = block.m_142354_(this, state, be.m_58903_());
                if (ticker != null) ticker.m_155252_(this, be.m_58899_(), state, be);
            }
        }
    }

    /** isLoaded */
    public boolean m_46805_(BlockPos pos) {
        int cx = pos.m_123341_() >> 4, cz = pos.m_123343_() >> 4;
        return Math.abs(cx) <= LOADED_RADIUS && Math.abs(cz) <= LOADED_RADIUS && !unloadedChunks.contains(chunkKey(cx, cz));
    }
    /** isOutsideBuildHeight */
    public boolean m_151570_(BlockPos pos) { return pos.m_123342_() < MIN_Y || pos.m_123342_() >= MAX_Y; }
    /** getMinBuildHeight */
    public int m_141937_() { return MIN_Y; }
    /** getMaxBuildHeight (exclusive) */
    public int m_151558_() { return MAX_Y; }
    /** isEmptyBlock */
    public boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }
    public WorldBorder m_6857_() { return border; }
    /** mayInteract: inside the world border */
    public boolean m_7966_(Player player, BlockPos pos) { return border.m_61937_(pos); }

    /** Host: a run powers or unpowers a position. */
    public void setPower(BlockPos pos, boolean on) {
        if (on ? powered.add(pos.m_7949_()) : powered.remove(pos)) m_46672_(pos, m_8055_(pos).m_60734_());
    }
    /** hasNeighborSignal: powered by a run, or a neighbouring signal source gives a signal */
    public boolean m_276867_(BlockPos pos) {
        if (powered.contains(pos)) return true;
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            BlockState s = m_8055_(n);
            if (s.m_60734_().m_7899_(s) && s.m_60734_().m_6378_(s, this, n, d) > 0) return true;
        }
        return false;
    }
    /** updateNeighborsAt: each neighbour's neighborChanged */
    public void m_46672_(BlockPos pos, Block from) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            BlockState s = m_8055_(n);
            s.m_60734_().neighborChanged(s, this, n, from, pos);
        }
    }
    /** scheduleTick: the block's m_213897_ runs after delay ticks if the block is still there */
    public void m_186460_(BlockPos pos, Block block, int delay) {
        if (!f_46443_) scheduledTicks.add(new ScheduledTick(pos.m_7949_(), block, gameTime + Math.max(1, delay)));
    }
    /** sendBlockUpdated */
    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) { sent(pos); }
    /** Host: the block at pos goes to clients (the server tells its listeners). */
    protected void sent(BlockPos pos) {}
    /** blockEntityChanged: its chunk needs saving */
    public void m_151543_(BlockPos pos) { unsavedChunks.add(chunkKey(pos.m_123341_() >> 4, pos.m_123343_() >> 4)); }

    // ---- sounds and particles

    /** Host: adds a line to a record list. */
    public void record(List<String> list, String line) {
        if (list.size() >= 10_000) list.remove(0);
        list.add(line);
    }
    /** addParticle */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        record(particles, String.format("%s %.2f %.2f %.2f speed %.2f %.2f %.2f", particle, x, y, z, dx, dy, dz));
    }
    /** playSound at a block */
    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        record(sounds, String.format("%s %s at %d %d %d volume %.2f pitch %.2f", sound, source, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), volume, pitch));
    }
    /** playLocalSound */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {
        record(sounds, String.format("%s %s at %.1f %.1f %.1f volume %.2f pitch %.2f", sound, source, x, y, z, volume, pitch));
    }
    /** playLocalSound at a block */
    public void m_245747_(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {
        m_7785_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch, delayed);
    }

    // ---- entities

    /** addFreshEntity: posts EntityJoinLevelEvent; a cancelled entity is not added */
    public boolean m_7967_(Entity entity) {
        if (entities.contains(entity) || MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        return entities.add(entity);
    }
    /** getEntitiesOfClass: entities not removed whose box meets the area and that pass the filter */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities))
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(area) && filter.test(type.cast(e))) found.add(type.cast(e));
        return found;
    }
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) { return m_6443_(type, area, e -> true); }
    /** getPlayerByUUID */
    @Nullable public Player m_46003_(UUID id) {
        for (Entity e : entities) if (e instanceof Player p && !p.m_213877_() && p.m_20148_().equals(id)) return p;
        return null;
    }

    /** explode */
    public Explosion m_255391_(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius, fire, interaction);
        if (!f_46443_) explosion.explode();
        return explosion;
    }
    public DamageSources m_269111_() { return damageSources; }

    // ---- world data

    /** dimension */
    public ResourceKey<Level> m_46472_() { return OVERWORLD; }
    /** getGameTime */
    public long m_46467_() { return gameTime; }
    /** isDay: the first 13000 of every 24000 ticks */
    public boolean m_46461_() { return dayTime % 24000 < 13000; }
    public RecipeManager m_7465_() { return recipes; }
    public RegistryAccess m_9598_() { return registries; }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }
}
