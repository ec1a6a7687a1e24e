// Stand-in for Blood Magic's NetworkHelper: the soul network of each player, made on first ask.
package wayoftime.bloodmagic.util.helper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import wayoftime.bloodmagic.core.data.SoulNetwork;

public final class NetworkHelper {
    private static final Map<UUID, SoulNetwork> NETWORKS = new ConcurrentHashMap<>();

    public static SoulNetwork getSoulNetwork(UUID uuid) {
        return NETWORKS.computeIfAbsent(uuid, id -> new SoulNetwork());
    }

    private NetworkHelper() {}
}
