// Stand-in host's example start: loads the mod with a client, places an essentia dynamo facing an energy condenser, ticks and prints.
package net.minecraftforge.fml;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import rensator.MachineEntity;
import rensator.MachineLogic;

/**
 * Runs the host end to end with a client: it loads the mods, starts a server with one joined
 * player and connects the client to it. It then places an energy condenser on a floor block and an
 * essentia dynamo against its east face, gives the dynamo 32 ignis essentia and powers it. Next it
 * ticks server and client together, printing both machines as it goes. It ends by opening the
 * dynamo's menu with an empty hand and listing HUD and screen draw calls, then stops the server
 * and resets the loader.
 */
public final class StandInExample {
    private StandInExample() {}

    public static void main(String[] args) {
        // Loading comes first because the item count below and every registry lookup in use() read
        // what the mods registered.
        StandInLoader.load(true);
        System.out.println("mods: " + ModList.get().ids());
        System.out.println("rensator items: " + ForgeRegistries.ITEMS.getKeys().stream().filter(k -> k.m_135827_().equals("rensator")).count());

        MinecraftServer server = MinecraftServer.start();
        ServerLevel level = server.m_129783_();
        ServerPlayer player = server.join("Dev");
        Minecraft mc = Minecraft.m_91087_();
        mc.connect(server, player);

        // With floor at (0,64,0), the condenser cell is one up at (0,65,0) and the dynamo cell one
        // east of that at (1,65,0), matching the two placements below.
        BlockPos floor = new BlockPos(0, 64, 0), condenser = floor.m_7494_(), dynamo = condenser.m_121945_(Direction.EAST);
        level.m_7731_(floor, Blocks.f_50069_.m_49966_(), 3);
        player.m_6034_(3.5, 65, 0.5);
        // The condenser goes on the floor; the dynamo is placed (sneaking, so the condenser's menu stays shut)
        // against the condenser's east face, so it faces it.
        use(player, "energy_condenser", floor, Direction.UP);
        player.sneaking = true;
        use(player, "essentia_dynamo", condenser, Direction.EAST);
        player.sneaking = false;
        System.out.println("placed: " + condenser + " " + level.m_8055_(condenser) + ", " + dynamo + " " + level.m_8055_(dynamo));

        MachineEntity dyn = (MachineEntity) level.m_7702_(dynamo), con = (MachineEntity) level.m_7702_(condenser);
        // left is the part of the 32 the dynamo did not take, printed beside its essentia.
        int left = dyn.addToContainer(MachineLogic.aspect("ignis"), 32);
        level.setPower(dynamo, true);
        System.out.println("dynamo essentia: " + dyn.aspects + " (not stored: " + left + "), powered");

        // Forty rounds with tick % 10 print four snapshots, at ticks 10, 20, 30 and 40.
        for (int tick = 1; tick <= 40; tick++) {
            server.tick();
            mc.tick();
            if (tick % 10 == 0)
                System.out.println("tick " + tick + ": dynamo energy " + dyn.energy + " fuel " + dyn.fuel + " active " + dyn.active
                    + " essentia " + dyn.aspects + "; condenser energy " + con.energy + " essentia " + con.aspects);
        }
        System.out.println("states: " + level.m_8055_(condenser) + ", " + level.m_8055_(dynamo));
        // These reads go through the client's own level, so they show what reached the client; the
        // cast expects a machine entity there.
        System.out.println("client sees: " + mc.f_91073_.m_8055_(dynamo) + ", condenser energy " + ((MachineEntity) mc.f_91073_.m_7702_(condenser)).energy);

        System.out.println("HUD draw calls:");
        mc.renderHud().drawn.forEach(call -> System.out.println("  " + call));

        // Clearing the hand matters because use() with null keeps it, so this click, not sneaking,
        // reaches the dynamo itself.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        use(player, null, dynamo, Direction.EAST);
        System.out.println("menu: " + player.f_36096_ + ", screen: " + mc.f_91080_);
        var screen = mc.renderScreen(0, 0).drawn;
        // Fill calls are only counted, keeping the listing to the remaining draw calls.
        System.out.println("screen draw calls (" + screen.stream().filter(c -> c.startsWith("fill")).count() + " fills not shown):");
        screen.stream().filter(c -> !c.startsWith("fill")).forEach(call -> System.out.println("  " + call));

        server.stop();
        StandInLoader.reset();
    }

    /** The player right-clicks a face of a block, holding one of the named rensator item (or nothing). */
    private static void use(ServerPlayer player, String item, BlockPos pos, Direction face) {
        // A null item leaves whatever the main hand already holds.
        if (item != null) player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("rensator", item))));
        // The hit point is the block centre moved half a block along the face: for (0,64,0) and
        // UP, (0.5,64.5,0.5) plus (0,0.5,0) gives (0.5,65,0.5), the middle of the top face.
        Vec3 hit = Vec3.m_82512_(pos).m_82549_(new Vec3(face.m_122429_() * 0.5, face.m_122430_() * 0.5, face.m_122431_() * 0.5));
        System.out.println("use " + (item == null ? "empty hand" : item) + " on " + pos + " " + face + ": "
            + player.gameMode.useItemOn(player, InteractionHand.MAIN_HAND, new BlockHitResult(hit, face, pos, false)));
    }
}
