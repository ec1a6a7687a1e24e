// Stand-in for Forge's NetworkRegistry: makes channels and knows which players have a client attached.
package net.minecraftforge.network;

import java.util.*;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.StandInLoader;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final Set<UUID> JOINED = new HashSet<>();
    private static final Map<UUID, List<Runnable>> PENDING = new LinkedHashMap<>();

    private NetworkRegistry() {}

    /** Both ends run in this JVM with the same version string, so it must pass both tests. */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        String v = version.get();
        if (!clientAccepts.test(v) || !serverAccepts.test(v)) throw new IllegalStateException("channel " + name + " refuses its own version " + v);
        return new SimpleChannel(name);
    }

    /** A client is now attached to this player: messages held for it are delivered. */
    public static synchronized void clientJoined(ServerPlayer player) {
        JOINED.add(player.m_20148_());
        List<Runnable> held = PENDING.remove(player.m_20148_());
        if (held != null) held.forEach(Runnable::run);
    }

    /** Delivers now when the player's client is attached, else holds it until it is; dropped without a client. */
    public static synchronized void toClient(ServerPlayer player, Runnable delivery) {
        if (!StandInLoader.client()) return;
        if (JOINED.contains(player.m_20148_())) delivery.run();
        else PENDING.computeIfAbsent(player.m_20148_(), id -> new ArrayList<>()).add(delivery);
    }

    /** Forgets joined clients and held messages (the host's reset). */
    public static synchronized void reset() { JOINED.clear(); PENDING.clear(); }
}
