// Stand-in for Minecraft's ServerLevel: the server's world, ticking scheduled ticks, block entities and entities, with a biome per column.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    public static final ResourceKey<Biome> DEFAULT_BIOME = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", "plains"));
    /** Called with the position whenever a block or its block entity is sent to clients. */
    public final List<Consumer<BlockPos>> updateListeners = new ArrayList<>();
    private final MinecraftServer server;
    private final long seed;
    private final ServerChunkCache chunks = new ServerChunkCache(this);
    private final Map<Long, ResourceKey<Biome>> biomes = new HashMap<>();

    public ServerLevel(MinecraftServer server, long seed) {
        super(false, seed, server.registryAccess(), server.m_129894_());
        this.server = server;
        this.seed = seed;
    }

    /** getServer */
    public MinecraftServer m_7654_() { return server; }
    /** getSeed */
    public long m_7328_() { return seed; }
    /** players: the server players in this level */
    public List<ServerPlayer> m_6907_() {
        return entities.stream().filter(e -> e instanceof ServerPlayer && !e.m_213877_()).map(e -> (ServerPlayer) e).toList();
    }
    /** getChunkSource */
    public ServerChunkCache m_7726_() { return chunks; }

    /** getBiome: the column's biome (plains unless set) */
    public Holder<Biome> m_204166_(BlockPos pos) {
        return m_9598_().m_175515_(Registries.f_256952_).m_203636_(biomes.getOrDefault(Level.chunkKey(pos.m_123341_(), pos.m_123343_()), DEFAULT_BIOME))
                .orElseThrow(() -> new IllegalStateException("biome registry has no " + DEFAULT_BIOME));
    }
    /** Host: sets the biome of the position's column. */
    public void setBiome(BlockPos pos, ResourceKey<Biome> biome) {
        if (m_9598_().m_175515_(Registries.f_256952_).m_203636_(biome).isEmpty()) throw new IllegalArgumentException("Unknown biome " + biome);
        biomes.put(Level.chunkKey(pos.m_123341_(), pos.m_123343_()), biome);
    }

    @Override protected void sent(BlockPos pos) {
        for (Consumer<BlockPos> listener : new ArrayList<>(updateListeners)) listener.accept(pos);
    }

    /** Host: one game tick - due scheduled ticks, entities, then block entity tickers. */
    public void tick() {
        gameTime++;
        dayTime++;
        List<ScheduledTick> due = scheduledTicks.stream().filter(t -> t.due() <= gameTime).toList();
        scheduledTicks.removeAll(due);
        for (ScheduledTick t : due) {
            BlockState state = m_8055_(t.pos());
            if (state.m_60713_(t.block())) t.block().m_213897_(state, this, t.pos(), f_46441_);
        }
        for (Entity e : new ArrayList<>(entities)) if (!e.m_213877_()) e.m_8119_();
        entities.removeIf(Entity::m_213877_);
        tickBlockEntities();
    }
}
