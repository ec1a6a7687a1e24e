package rensator;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.StandInLoader;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Test fixture: the mod loaded by the stand-in host as the loader joins it, a server world with a
 * stone floor at y 64 around the origin, and a player "Dev" standing on it.
 */
final class Host implements AutoCloseable {
    static final BlockPos FLOOR = new BlockPos(0, 64, 0);
    final MinecraftServer server;
    final ServerLevel level;
    final ServerPlayer player;
    final Minecraft client;

    private Host(boolean client, String... mods) {
        StandInLoader.load(client, mods);
        server = MinecraftServer.start();
        level = server.m_129783_();
        player = server.join("Dev");
        for (BlockPos pos : BlockPos.m_121940_(FLOOR.m_7918_(-8, 0, -8), FLOOR.m_7918_(8, 0, 8)))
            level.m_7731_(pos.m_7949_(), Blocks.f_50069_.m_49966_(), 3);
        player.m_6034_(0.5, 65, 3.5);
        this.client = client ? Minecraft.m_91087_() : null;
        if (client) this.client.connect(server, player);
    }

    static Host server(String... mods) { return new Host(false, mods); }

    static Host client(String... mods) { return new Host(true, mods); }

    /** An item by id; a bare path is a rensator item. */
    static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(id.contains(":") ? new ResourceLocation(id) : Rensator.id(id));
    }

    static ItemStack stack(String id, int count) { return new ItemStack(item(id), count); }

    /** The player right-clicks the middle of a face of the block at pos, holding held. */
    InteractionResult use(BlockPos pos, Direction face, ItemStack held) {
        player.m_21008_(InteractionHand.MAIN_HAND, held);
        Vec3 hit = Vec3.m_82512_(pos).m_82520_(face.m_122429_() * 0.5, face.m_122430_() * 0.5, face.m_122431_() * 0.5);
        return player.gameMode.useItemOn(player, InteractionHand.MAIN_HAND, new BlockHitResult(hit, face, pos, false));
    }

    /** The player places a machine against a face of the block at on, sneaking so no menu opens. */
    MachineEntity place(MachineKind kind, BlockPos on, Direction face) {
        player.sneaking = true;
        use(on, face, stack(kind.id(), 1));
        player.sneaking = false;
        return level.m_7702_(on.m_121945_(face)) instanceof MachineEntity machine ? machine : null;
    }

    /** Sets the block's default state at pos and gives the block entity there. */
    @SuppressWarnings("unchecked")
    <T> T put(net.minecraft.world.level.block.Block block, BlockPos pos) {
        level.m_7731_(pos, block.m_49966_(), 3);
        return (T) level.m_7702_(pos);
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
            if (client != null) client.tick();
        }
    }

    @Override
    public void close() {
        server.stop();
        StandInLoader.reset();
    }
}
