// Stand-in for the Thaumcraft revival mod's KnowledgeSavedData: each player's research knowledge pools, kept per server.
package tc4revival.research;

import java.util.*;
import java.util.function.*;
import net.minecraft.server.MinecraftServer;
import tc4revival.aspect.*;

public final class KnowledgeSavedData {
    /** One player's pools: points of knowledge per aspect. */
    public static final class Knowledge {
        private final AspectAmounts pools = new AspectAmounts();

        public int poolAmount(Aspect aspect) { return pools.amount(aspect); }

        /** A negative change takes points away, never below 0. */
        public void changePool(Aspect aspect, int change) {
            if (change >= 0) pools.add(aspect, change); else pools.remove(aspect, -change);
        }
    }

    private static final Map<MinecraftServer, KnowledgeSavedData> BY_SERVER = new WeakHashMap<>();
    private final Map<UUID, Knowledge> players = new HashMap<>();

    public static synchronized KnowledgeSavedData get(MinecraftServer server) {
        return BY_SERVER.computeIfAbsent(server, s -> new KnowledgeSavedData());
    }

    /**
     * Runs the change on the player's knowledge and returns its result. A player seen for the first
     * time starts with random(4) points (0 to 3) in each primal pool.
     */
    public synchronized <T> T update(UUID player, IntUnaryOperator random, Function<Knowledge, T> change) {
        Knowledge knowledge = players.computeIfAbsent(player, id -> {
            Knowledge fresh = new Knowledge();
            for (Aspect primal : TCAspects.catalog().primals()) fresh.changePool(primal, random.applyAsInt(4));
            return fresh;
        });
        return change.apply(knowledge);
    }
}
