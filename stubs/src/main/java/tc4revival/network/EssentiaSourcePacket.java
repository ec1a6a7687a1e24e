// Stand-in for the Thaumcraft revival mod's EssentiaSourcePacket: tells watching clients to draw essentia flowing from a source.
package tc4revival.network;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.*;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.*;
import net.minecraftforge.network.simple.SimpleChannel;
import thaumcraft.api.fx.LegacyEffects;

/**
 * Sends each player in the level a packet of two positions and a colour; on its main thread the
 * client passes them to the essentia-source effect, source first.
 */
public record EssentiaSourcePacket(BlockPos target, BlockPos source, int color) {
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("thaumcraft", "fx"), () -> "1", "1"::equals, "1"::equals);

    static {
        CHANNEL.messageBuilder(EssentiaSourcePacket.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder((packet, buffer) -> {
                    buffer.m_130064_(packet.target());
                    buffer.m_130064_(packet.source());
                    CompoundTag color = new CompoundTag();
                    color.m_128405_("color", packet.color());
                    buffer.m_130079_(color);
                })
                .decoder(buffer -> new EssentiaSourcePacket(buffer.m_130135_(), buffer.m_130135_(), buffer.m_130260_().m_128451_("color")))
                .consumerMainThread((packet, context) -> {
                    LegacyEffects.essentiaSource(Vec3.m_82512_(packet.source()), Vec3.m_82512_(packet.target()), packet.color());
                    context.get().setPacketHandled(true);
                }).add();
    }

    /** Sent to every player in the level. */
    public static void send(ServerLevel level, BlockPos target, BlockPos source, int color) {
        EssentiaSourcePacket packet = new EssentiaSourcePacket(target, source, color);
        for (ServerPlayer player : level.m_6907_()) CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
}
