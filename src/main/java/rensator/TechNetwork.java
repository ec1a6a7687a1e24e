/*
 * Keeps each player's client copy of their power data in step with the server, over one channel
 * carrying a single client-bound packet. sync always sends, while syncIfChanged compares the data
 * with a per-player snapshot in LAST_SYNCED and sends only when they differ. Both methods store a
 * second m_6426_ result as the snapshot, apart from the tag placed in the packet. clearSync and
 * clearAllSync drop snapshots, so the next syncIfChanged sends again.
 */
package rensator;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import rensator.client.TechClient;

public final class TechNetwork {
  /**
   * Both sides must report exactly "1", so a peer reporting any other version string is refused.
   */
  private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
    Rensator.id("main"), () -> "1", version -> "1".equals(version), version -> "1".equals(version));
  /**
   * Holds the last sent tag per player UUID. With no entry for a player, syncIfChanged always
   * sends.
   */
  private static final Map<UUID, CompoundTag> LAST_SYNCED = new ConcurrentHashMap<>();
  private record Power(CompoundTag data) {}

  public static void register() {
    CHANNEL.messageBuilder(Power.class, 0, NetworkDirection.PLAY_TO_CLIENT)
      .encoder((packet, buffer) -> buffer.m_130079_(packet.data()))
      .decoder(buffer -> new Power(buffer.m_130260_()))
      .consumerMainThread((packet, context) -> { DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> TechClient.power(packet.data())); context.get().setPacketHandled(true); }).add();
  }
  public static void sync(ServerPlayer player) {
    var copy = PlayerPower.data(player).m_6426_();
    LAST_SYNCED.put(player.m_20148_(), copy.m_6426_());
    CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Power(copy));
  }

  /** Sends the player's power data only when it differs from the last synced copy. */
  public static void syncIfChanged(ServerPlayer player) {
    var current = PlayerPower.data(player);
    var previous = LAST_SYNCED.get(player.m_20148_());
    // A missing snapshot, as after clearSync, forces a send; a tag equal to the snapshot skips it.
    if (previous != null && previous.equals(current)) return;
    var copy = current.m_6426_();
    LAST_SYNCED.put(player.m_20148_(), copy.m_6426_());
    CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Power(copy));
  }

  public static void clearSync(UUID playerId) { LAST_SYNCED.remove(playerId); }
  public static void clearAllSync() { LAST_SYNCED.clear(); }

  private TechNetwork() {}
}
