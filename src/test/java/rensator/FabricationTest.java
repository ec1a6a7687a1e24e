/*
 * Tests the essentia fusor and the node fabricator. Fusor sides are marked by clicking phials near
 * a top edge: two input aspects and one empty output. The fusor then combines inputs into the
 * fused aspect while powered, paying energy per unit. The fabricator builds a 3 x 3 facade of node
 * parts, which turns with it and breaks as one. Two facing fabricators filled with essentia create
 * a node between them and then feed it.
 */
package rensator;

import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.*;
import static rensator.MachineKind.*;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import tc4revival.aspect.Aspect;
import tc4revival.content.*;
import thaumcraft.api.ThaumcraftApi;
import thaumcraft.api.nodes.NodeApi;

class FabricationTest {
    static final InteractionHand HAND = InteractionHand.MAIN_HAND;

    // a click on p's top face at (x, z)
    static void top(Host h, BlockPos p, double x, double z, ItemStack held) {
        h.player.m_21008_(HAND, held);
        h.player.gameMode.useItemOn(h.player, HAND, new BlockHitResult(new Vec3(p.m_123341_() + x, p.m_123342_() + 1, p.m_123343_() + z), UP, p, false));
    }

    static EssentiaJarBlockEntity jar(Host h, BlockPos p, String aspect, int n) {
        // Puts a jar at p with a tube on top, level with a machine placed on the floor, and fills
        // it when aspect is given.
        h.level.m_7731_(p, TCArcane.JAR.get().m_49966_(), 3);
        h.level.m_7731_(p.m_7494_(), TCArcane.block("tube").get().m_49966_(), 3);
        var jar = (EssentiaJarBlockEntity) h.level.m_7702_(p);
        if (aspect != null) jar.addToContainer(a(aspect), n);
        return jar;
    }

    static Aspect a(String tag) { return MachineLogic.aspect(tag); }

    static ItemStack phial(String aspect) { return aspect == null ? new ItemStack(TCItems.EMPTY_PHIAL.get()) : EssentiaPhialItem.filled(a(aspect)); }

    static boolean air(Host h, BlockPos p) { return h.level.m_8055_(p).m_60795_(); }

    /**
     * True when the block at (x, y, z) is a node part at that column and row of the facade.
     */
    static boolean part(Host h, int x, int y, int z, int column, int row) {
        var s = h.level.m_8055_(new BlockPos(x, y, z));
        return s.m_60734_() instanceof NodePartBlock && s.m_61143_(NodePartBlock.COLUMN) == column && s.m_61143_(NodePartBlock.ROW) == row;
    }

    @Test
    void fusorFusesPhialMarkedInputs() {
        try (Host h = Host.server()) {
            MachineEntity f = h.place(ESSENTIA_FUSOR, Host.FLOOR, UP);
            BlockPos p = f.m_58899_();
            var aer = jar(h, new BlockPos(-1, 64, 0), "aer", 10);
            var ignis = jar(h, new BlockPos(1, 64, 0), "ignis", 10);
            var out = jar(h, new BlockPos(0, 64, -1), null, 0);
            // The jars' tubes touch the fusor at (0, 65, 0) on west, east and north. Clicks near
            // the west and east edges mark aer and ignis as inputs; the empty phial near the north
            // edge marks the output.
            top(h, p, 0.1, 0.5, phial("aer"));
            top(h, p, 0.9, 0.5, phial("ignis"));
            top(h, p, 0.5, 0.1, phial(null));
            f.energy = 100_000;
            h.level.setPower(p, true);
            // Powered and with energy, 40 ticks turn 10 aer plus 10 ignis into 10 lux in the
            // output jar, at FUSOR energy a unit.
            h.tick(40);
            assertEquals(0, aer.amount() + ignis.amount());
            assertEquals(a("lux"), out.aspect());
            assertEquals(10, out.amount());
            assertEquals(100_000 - 10 * TechConfig.FUSOR.get(), f.energy);
        }
    }

    @Test
    void fusorSidesTakeOnlyTheirAspectAndGiveBackPhials() {
        try (Host h = Host.server()) {
            MachineEntity f = h.place(ESSENTIA_FUSOR, Host.FLOOR, UP);
            BlockPos p = f.m_58899_();
            top(h, p, 0.5, 0.1, phial(null));
            // A second empty phial is refused, since only one side can be the output.
            top(h, p, 0.5, 0.9, phial(null));
            assertEquals(1, h.player.m_21120_(HAND).m_41613_(), "one output only");
            top(h, p, 0.1, 0.5, phial("terra"));
            // The aer phial is refused because terra and aer have no fused aspect.
            top(h, p, 0.9, 0.5, phial("aer"));
            assertEquals(1, h.player.m_21120_(HAND).m_41613_(), "terra and aer do not combine");
            // ordo with terra yields vitreus on the north output.
            top(h, p, 0.9, 0.5, phial("ordo"));
            assertEquals(a("vitreus"), MachineLogic.sideAspect(f, NORTH));
            // Each input side takes only its own aspect, so aer on the terra side gets 0.
            assertEquals(0, f.addEssentia(a("aer"), 5, WEST));
            assertEquals(5, f.addEssentia(a("terra"), 5, WEST));
            assertEquals(2, f.addEssentia(a("ordo"), 2, EAST));
            f.energy = 10_000;
            h.tick(3);
            // Without redstone power nothing is fused, even with energy stored.
            assertEquals(0, f.essentiaAmount(NORTH), "unpowered");
            h.level.setPower(p, true);
            h.tick(3);
            assertEquals(2, f.essentiaAmount(NORTH));
            // Two units cost 10,000 - 8,000 = 2,000.
            assertEquals(8_000, f.energy);
            // side5 is east in Direction's index order. An empty-hand click there keeps the mark
            // while the output holds vitreus; once it is drained, a second click clears the marks
            // and returns the ordo phial.
            top(h, p, 0.9, 0.5, ItemStack.f_41583_);
            assertEquals(1, f.state.m_128451_("side5"), "the output still holds essentia");
            assertEquals(2, f.takeEssentia(a("vitreus"), 5, NORTH));
            top(h, p, 0.9, 0.5, ItemStack.f_41583_);
            assertEquals(0, f.state.m_128451_("side5"));
            assertNull(MachineLogic.sideAspect(f, NORTH));
            assertTrue(h.player.m_150109_().f_35974_.stream().anyMatch(s -> ItemStack.m_150942_(s, phial("ordo"))));
        }
    }

    @Test
    void fabricatorFacadeIsBuiltTurnedAndBroken() {
        try (Host h = Host.server()) {
            MachineEntity f = h.place(NODE_FABRICATOR, Host.FLOOR, UP);
            assertEquals(NORTH, f.facing());
            // Facing north, the facade is a wall from x -1 to 1 and y 65 to 67; column counts
            // along x and row counts up.
            assertTrue(part(h, -1, 65, 0, 0, 0) && part(h, 1, 65, 0, 2, 0) && part(h, 0, 66, 0, 1, 1) && part(h, 1, 67, 0, 2, 2));
            // The stone sits inside the space a fabricator at (5, 65, 0) would need. Placement
            // fails, the item stays in hand, and no part is left at (4, 65, 0).
            h.level.m_7731_(new BlockPos(6, 67, 0), Blocks.f_50069_.m_49966_(), 3);
            assertNull(h.place(NODE_FABRICATOR, new BlockPos(5, 64, 0), UP), "no room");
            assertEquals(1, h.player.m_21120_(HAND).m_41613_());
            assertTrue(air(h, new BlockPos(4, 65, 0)));
            // The scepter on a facade part turns the fabricator to EAST, so the wall now runs
            // along z.
            h.use(new BlockPos(1, 66, 0), NORTH, Host.stack("technoturge_scepter", 1));
            assertEquals(EAST, f.facing());
            assertTrue(air(h, new BlockPos(-1, 65, 0)));
            assertTrue(part(h, 0, 65, -1, 0, 0) && part(h, 0, 67, 1, 2, 2));
            // Breaking one corner part clears the whole 3 x 3 x 3 space and drops exactly one
            // fabricator item.
            h.player.gameMode.destroyBlock(new BlockPos(0, 67, 1));
            for (BlockPos q : BlockPos.m_121940_(new BlockPos(-1, 65, -1), new BlockPos(1, 67, 1))) assertTrue(air(h, q), q.toString());
            assertEquals(1, h.level.m_6443_(ItemEntity.class, new AABB(-9, 60, -9, 9, 70, 9), i -> i.m_32055_().m_150930_(Host.item("node_fabricator"))).size());
        }
    }

    @Test
    void facingFabricatorsMakeAndFeedANode() {
        try (Host h = Host.server()) {
            MachineEntity f = h.place(NODE_FABRICATOR, Host.FLOOR, UP);
            // yRot 180 turns the second fabricator back toward the first, six blocks away.
            h.player.yRot = 180;
            MachineEntity g = h.place(NODE_FABRICATOR, new BlockPos(0, 64, -6), UP);
            jar(h, new BlockPos(2, 64, 0), "auram", 20);
            jar(h, new BlockPos(2, 64, -6), "vitium", 100);
            // The jars' tubes at x 2 touch the facades; 120 ticks bring in all 20 auram and 100
            // vitium.
            h.tick(120);
            assertEquals(20, f.amount());
            assertEquals(100, g.amount());
            var data = NodeFabrication.parameters(20, 100);
            // 100,000 is added on top so that the energy left after creation shows exactly
            // data.energy() was spent.
            f.energy = data.energy() + 100_000;
            h.use(f.m_58899_(), UP, ThaumcraftApi.createWand("thaumcraft:wood", "iron", false, false));
            // The node appears only on tick 200, at (0, 66, -3): midway between the two and level
            // with the facades' middle row.
            h.tick(199);
            BlockPos at = new BlockPos(0, 66, -3);
            assertTrue(air(h, at));
            h.tick(1);
            var node = (AuraNodeBlockEntity) h.level.m_7702_(at);
            assertEquals(AuraNodeType.TAINTED, node.permanentType());
            Aspect chosen = node.base().aspects().get(0);
            assertEquals(data.strength(), node.base().amount(chosen));
            assertEquals(100_000, f.energy);
            assertEquals(0, f.amount() + g.amount());
            // After draining 10, feeding 5 of the chosen aspect raises the charge to 55 at 1,000
            // energy a unit, leaving 95,000.
            NodeApi.extract(node, thaumcraft.api.aspects.Aspect.wrap(chosen), 10, false);
            f.addToContainer(chosen, 5);
            h.tick(5);
            assertEquals(55, node.charge().amount(chosen));
            assertEquals(95_000, f.energy);
            // With a potency gem on the facade, 20 auram raises the node's base auram by 2 for
            // 20,000 energy.
            h.use(new BlockPos(1, 65, 0), NORTH, Host.stack("potency_gem", 1));
            f.addToContainer(a("auram"), 20);
            h.tick(2);
            assertEquals(2, node.base().amount(a("auram")));
            assertEquals(75_000, f.energy);
        }
    }
}
