// Stand-in for Forge's FakePlayerFactory: one fake player per level and profile, made on first use.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.server.level.ServerLevel;

public final class FakePlayerFactory {
    private record Key(ServerLevel level, UUID id) {}
    private static final Map<Key, FakePlayer> PLAYERS = new ConcurrentHashMap<>();

    private FakePlayerFactory() {}

    public static FakePlayer get(ServerLevel level, GameProfile profile) {
        return PLAYERS.computeIfAbsent(new Key(level, profile.getId()), k -> new FakePlayer(level, profile));
    }

    /** Forgets every fake player (the host's reset, or a server that stopped). */
    public static void unloadAll() { PLAYERS.clear(); }
}
