/*
 * Lets machines change the world on their owner's behalf through a fake player, whose profile uses
 * the owner's UUID or a fixed default. allowed runs three position checks on the machine's server
 * level. mayBreak adds a minimum m_60800_ value and an uncancelled BreakEvent. place needs a
 * position whose current state passes m_247087_, and replace needs mayBreak instead. Both must
 * then get an uncancelled EntityPlaceEvent before setting the state.
 */
package rensator;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.level.BlockEvent;

/** Permission-aware world changes made by machines through a fake player for their owner. */
public final class WorldActions {
    /**
     * A name-based UUID is derived from fixed bytes, so the default owner is the same on every
     * run.
     */
    private static final UUID DEFAULT_OWNER =
        UUID.nameUUIDFromBytes("rensator".getBytes(StandardCharsets.UTF_8));
    private static final GameProfile DEFAULT_PROFILE = new GameProfile(DEFAULT_OWNER, "[Rensator]");
    private static final Map<UUID, GameProfile> PROFILES = new ConcurrentHashMap<>();
    private static GameProfile profile(@Nullable UUID owner) {
        if (owner == null) return DEFAULT_PROFILE;
        // Past 1024 entries the whole cache is dropped rather than trimmed; profiles are simply
        // rebuilt on demand.
        if (PROFILES.size() > 1024) PROFILES.clear();
        return PROFILES.computeIfAbsent(owner, id -> new GameProfile(id, "[Rensator]"));
    }

    public static FakePlayer actor(MachineEntity machine) {
        return actor(machine.server(), machine.m_58899_(), machine.owner);
    }

    public static FakePlayer actor(ServerLevel world, BlockPos pos, @Nullable UUID owner) {
        FakePlayer player = FakePlayerFactory.get(world, profile(owner));
        // The player is moved to the block centre on every call, since the factory can hand back
        // the same player for a profile.
        player.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        return player;
    }

    public static boolean allowed(MachineEntity machine, BlockPos pos) {
        return machine.server().m_46805_(pos)
            && machine.server().m_6857_().m_61937_(pos)
            && !machine.server().m_151570_(pos);
    }

    public static boolean mayBreak(MachineEntity machine, BlockPos pos) {
        if (!allowed(machine, pos)) return false;
        var state = machine.server().m_8055_(pos);
        // A negative m_60800_ value excludes the block before any event is posted, and a cancelled
        // BreakEvent makes post return true and the result false.
        return state.m_60800_(machine.server(), pos) >= 0.0F
            && !MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(machine.server(), pos, state, actor(machine)));
    }

    public static boolean place(MachineEntity machine, BlockPos pos, BlockState state) {
        if (!allowed(machine, pos) || !machine.server().m_8055_(pos).m_247087_()) return false;
        var snapshot = BlockSnapshot.create(
            machine.server().m_46472_(), machine.server(), pos);
        // The snapshot is taken before the change, and the state below pos is passed as the
        // placed-against block.
        if (MinecraftForge.EVENT_BUS.post(
            new BlockEvent.EntityPlaceEvent(snapshot, machine.server().m_8055_(pos.m_7495_()), actor(machine)))) return false;
        return machine.server().m_7731_(pos, state, 3);
    }

    public static boolean replace(MachineEntity machine, BlockPos pos, BlockState state) {
        // Unlike place, this does not need a replaceable block; it requires both break permission
        // and an uncancelled place event.
        if (!mayBreak(machine, pos)) return false;
        var snapshot = BlockSnapshot.create(
            machine.server().m_46472_(), machine.server(), pos);
        if (MinecraftForge.EVENT_BUS.post(
            new BlockEvent.EntityPlaceEvent(snapshot, machine.server().m_8055_(pos.m_7495_()), actor(machine)))) return false;
        return machine.server().m_7731_(pos, state, 3);
    }

    private WorldActions() {}
}
