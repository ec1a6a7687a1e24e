/*
 * Runs the area machines in a server Host and checks what they change in the world. Each test
 * places one MachineKind and writes its energy field directly. It then switches redstone power or
 * steps the mode through the menu, ticks, and checks blocks, mobs, biomes, aspects, fluid and the
 * energy left. The consumer removes mobs, items and blocks in a box set by its mode, and the
 * transmuter makes the area eerie. The lamp trades stored ordo for lower infusion instability and
 * flux goo, and the deconstruction table feeds its owner's knowledge only while that owner is
 * online.
 */
package rensator;

import static net.minecraft.core.Direction.UP;
import static org.junit.jupiter.api.Assertions.*;
import static rensator.MachineKind.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import tc4revival.aspect.TCAspects;
import tc4revival.content.*;
import tc4revival.research.KnowledgeSavedData;

class WorldMachinesTest {
    /**
     * Spawns a bare Monster of the zombie type at the exact coordinates; the tests check it
     * through m_6084_.
     */
    static Monster mob(Host h, double x, double y, double z) {
        Monster m = new Monster(EntityType.ZOMBIE, h.level);
        m.m_6034_(x, y, z);
        h.level.m_7967_(m);
        return m;
    }

    static boolean air(Host h, int x, int y, int z) { return h.level.m_8055_(new BlockPos(x, y, z)).m_60795_(); }

    /**
     * Writes the block's default state with flags 3.
     */
    static void set(Host h, int x, int y, int z, Block b) { h.level.m_7731_(new BlockPos(x, y, z), b.m_49966_(), 3); }

    /**
     * Using the machine with an empty stack and then pressing menu button 1 advances it one mode.
     * The mode tests count on each call moving exactly one step.
     */
    static void nextMode(Host h, MachineEntity m) {
        h.use(m.m_58899_(), UP, ItemStack.f_41583_);
        h.player.menuButton(1);
    }

    static final ResourceKey<Biome> EERIE = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("thaumcraft:eerie"));

    /**
     * Walks the 199 by 199 square from -99 to 99 at y 65, 39,601 positions. With set true it
     * paints them all eerie and returns 0; otherwise it counts how many are eerie already.
     */
    static int eerie(Host h, boolean set) {
        int n = 0;
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(-99, 65, -99), new BlockPos(99, 65, 99)))
            if (set) h.level.setBiome(p, EERIE); else if (h.level.m_204166_(p).m_203565_(EERIE)) n++;
        return n;
    }

    @Test
    void consumerEatsMobsItemsAndBlocks() {
        try (Host h = Host.server()) {
            MachineEntity c = h.place(ELDRITCH_CONSUMER, Host.FLOOR, UP);
            Monster zombie = mob(h, 0.5, 60, 0.5);
            ItemEntity diamond = new ItemEntity(h.level, 3.5, 62, 3.5, new ItemStack(Items.f_42415_));
            h.level.m_7967_(diamond);
            // While unpowered, the consumer leaves both entities alone. Once powered, a single
            // tick removes both, breaks the block at -8,64,-8 and spends all 60,000.
            c.energy = 60_000;
            h.tick(1);
            assertTrue(zombie.m_6084_() && diamond.m_6084_(), "unpowered");
            h.level.setPower(c.m_58899_(), true);
            h.tick(1);
            assertFalse(zombie.m_6084_() || diamond.m_6084_());
            assertTrue(air(h, -8, 64, -8));
            assertEquals("{vitreus=4, ordo=2, terra=2}", c.aspects.toString());
            assertEquals(0, c.energy);
            // 20,000 FE buys exactly one more block: the next one along x at -7 goes, -6 stays,
            // and terra rises from 2 to 4.
            c.energy = 20_000;
            h.tick(1);
            assertTrue(air(h, -7, 64, -8));
            assertFalse(air(h, -6, 64, -8));
            assertEquals(4, c.aspects.amount(MachineLogic.aspect("terra")));
        }
    }

    @Test
    void consumerModesSetTheBox() {
        // Each row is a radius and a depth for one mode. A negative depth puts the mobs at y -64;
        // otherwise they go at y 100 minus depth. Mode 4, {4, 9}, puts the inside mob at
        // 36.5,91,44.5, and the outside ones at 35.5,91,40.5, 40.5,91,45.5, 40.5,89,40.5 and
        // 40.5,100,40.5.
        int[][] boxes = {{9, -1}, {1, 1}, {0, 1}, {5, -1}, {4, 9}, {16, -1}};
        try (Host h = Host.server()) {
            set(h, 40, 99, 40, Blocks.f_50069_);
            MachineEntity c = h.place(ELDRITCH_CONSUMER, new BlockPos(40, 99, 40), UP);
            h.player.m_6034_(40.5, 101, 42.5);
            h.level.setPower(c.m_58899_(), true);
            for (int mode = 0; mode < 6; mode++) {
                if (mode > 0) nextMode(h, c);
                int r = boxes[mode][0], y = boxes[mode][1] < 0 ? -64 : 100 - boxes[mode][1];
                // The in mob sits on a far corner of the box and must die. The out mobs sit one
                // block past the -x edge, one past the +z edge, two below the in mob, and at y 100
                // above the machine; they must live.
                Monster in = mob(h, 40.5 - r, y, 40.5 + r), out[] = {mob(h, 39.5 - r, y, 40.5),
                    mob(h, 40.5, y, 41.5 + r), mob(h, 40.5, y - 2, 40.5), mob(h, 40.5, 100, 40.5)};
                // Energy is topped up for each mode, so the box, not the budget, decides which
                // mobs go.
                c.energy = 100_000;
                h.tick(1);
                assertFalse(in.m_6084_());
                for (Monster m : out) { assertTrue(m.m_6084_(), "mode " + mode); m.m_146870_(); }
            }
        }
    }

    @Test
    void consumerRespectsVetoesAndStopsFluids() {
        try (Host h = Host.server()) {
            MachineEntity c = h.place(ELDRITCH_CONSUMER, Host.FLOOR, UP);
            // One step puts the consumer in mode 1, the {1, 1} row of the modes test.
            nextMode(h, c);
            // The listener cancels only the break at -1,64,-1, so that block must remain.
            MinecraftForge.EVENT_BUS.addListener((BlockEvent.BreakEvent e) -> e.setCanceled(e.getPos().equals(new BlockPos(-1, 64, -1))));
            set(h, 0, 64, -1, Blocks.f_49990_);
            set(h, 0, 64, -2, Blocks.f_49990_);
            set(h, 1, 64, -1, Blocks.BEDROCK);
            // This mob is flagged through m_20331_ and must outlive the run.
            Monster ghost = mob(h, 0.5, 63, 0.5);
            ghost.m_20331_(true);
            h.level.setPower(c.m_58899_(), true);
            c.energy = 100_000;
            // After two ticks, the vetoed block and the bedrock remain, and the f_49990_ block at
            // 0,64,-1 is gone. Its twin one step further out, at 0,64,-2, becomes f_50069_.
            // -1,64,0 is removed and 0,64,0 stays.
            h.tick(2);
            assertFalse(air(h, -1, 64, -1), "vetoed");
            assertTrue(air(h, 0, 64, -1));
            assertSame(Blocks.f_50069_, h.level.m_8055_(new BlockPos(0, 64, -2)).m_60734_());
            assertFalse(air(h, 1, 64, -1));
            assertTrue(air(h, -1, 64, 0));
            assertFalse(air(h, 0, 64, 0));
            assertTrue(ghost.m_6084_());
            // Only terra=2 is gained and 40,000 of the 100,000 FE is spent. The cursor, saved as
            // quarryCursor in the state tag, stands at 4.
            assertEquals("{terra=2}", c.aspects.toString());
            assertEquals(60_000, c.energy);
            assertEquals(4, c.state.m_128451_("quarryCursor"));
        }
    }

    @Test
    void transmuterTurnsTwoColumnsPerPayment() {
        try (Host h = Host.server()) {
            MachineEntity t = h.place(ECOLOGIC_TRANSMUTER, Host.FLOOR, UP);
            nextMode(h, t);
            t.energy = 50_000;
            h.level.setPower(t.m_58899_(), true);
            h.tick(2);
            // The transmuter stays idle while powered: two powered ticks leave all 50,000 FE.
            assertEquals(50_000, t.energy, "powered");
            h.level.setPower(t.m_58899_(), false);
            h.tick(3);
            // Three unpowered ticks turn 4 positions eerie for 40,000 FE. That is two payments of
            // 20,000, each covering two columns.
            assertEquals(4, eerie(h, false));
            assertEquals(10_000, t.energy);
            eerie(h, true);
            t.energy = 20_000;
            h.tick(2);
            // With every position already eerie, there is nothing to convert and no FE is spent.
            assertEquals(20_000, t.energy, "all eerie");
        }
    }

    @Test
    void lampStabilisesOncePerCraftingRun() {
        try (Host h = Host.server()) {
            MachineEntity lamp = h.place(ORDERLY_LAMP, Host.FLOOR, UP);
            set(h, 1, 64, 0, TCArcane.JAR.get());
            ((EssentiaJarBlockEntity) h.level.m_7702_(new BlockPos(1, 64, 0))).addToContainer(MachineLogic.aspect("ordo"), 40);
            for (int x = 0; x < 2; x++) set(h, 1, 65 + x, 0, TCArcane.block("tube").get());
            set(h, 0, 66, 0, TCArcane.block("tube").get());
            set(h, 5, 67, -9, TCArcane.block("infusion_matrix").get());
            var matrix = (InfusionMatrixBlockEntity) h.level.m_7702_(new BlockPos(5, 67, -9));
            h.tick(100);
            assertEquals(40, lamp.amount());
            // A crafting run at instability 7 falls to 2 within 30 ticks. Those 5 points cost 25
            // ordo (40 down to 15) and 1000 mB of goo, so each point takes 5 ordo and 200 mB.
            matrix.setCrafting(true, 7);
            h.tick(30);
            assertEquals(2, matrix.instability());
            assertEquals(15, lamp.amount());
            assertEquals(1000, lamp.fluid.getFluidAmount());
            assertEquals("thaumcraft:flux_goo", "" + ForgeRegistries.FLUIDS.getKey(lamp.fluid.getFluid().getFluid()));
            // Ending and restarting the run lets the lamp act again. With its tank at 1000,
            // though, it leaves instability at 4.
            matrix.setCrafting(false, 0);
            h.tick(10);
            matrix.setCrafting(true, 4);
            h.tick(10);
            assertEquals(4, matrix.instability(), "no room in the tank");
            // Once 1000 mB is drained, the remaining ordo buys 3 more points, adding 3 × 200 = 600
            // mB of goo.
            lamp.getCapability(ForgeCapabilities.FLUID_HANDLER, UP).resolve().get().drain(1000, FluidAction.EXECUTE);
            h.tick(10);
            assertEquals(1, matrix.instability(), "15 ordo pay for 3");
            assertEquals(600, lamp.fluid.getFluidAmount());
        }
    }

    @Test
    void tableFeedsItsOwnersKnowledge() {
        try (Host h = Host.server()) {
            MachineEntity table = h.place(ADVANCED_DECONSTRUCTION_TABLE, Host.FLOOR, UP);
            var knowledge = KnowledgeSavedData.get(h.server);
            // The owner's knowledge entry is touched once before the table runs, and the result is
            // discarded.
            knowledge.update(h.player.m_20148_(), bound -> 0, k -> null);
            var items = table.getCapability(ForgeCapabilities.ITEM_HANDLER, UP).resolve().get();
            items.insertItem(0, new ItemStack(Items.f_42415_, 64), false);
            // 64 items at 80 ticks each, the rate the next test measures, makes 5,120 ticks.
            h.tick(64 * 80);
            int[] pools = knowledge.update(h.player.m_20148_(), bound -> 0, k -> TCAspects.catalog().primals().stream().mapToInt(k::poolAmount).toArray());
            // Only primal pools 1 and 4 gain anything from diamonds.
            assertTrue(pools[1] + pools[4] > 0);
            assertEquals(0, pools[0] + pools[2] + pools[3] + pools[5], "a diamond is terra and ordo");
        }
    }

    @Test
    void tableWorksOnlyForAnOnlineOwner() {
        try (Host h = Host.server()) {
            MachineEntity table = h.place(ADVANCED_DECONSTRUCTION_TABLE, Host.FLOOR, UP);
            var items = table.getCapability(ForgeCapabilities.ITEM_HANDLER, null).resolve().get();
            // An item with no aspects is refused and comes back whole.
            assertEquals(1, items.insertItem(0, new ItemStack(Items.f_42446_), false).m_41613_(), "no aspects");
            items.insertItem(0, new ItemStack(Items.f_42415_, 2), false);
            h.tick(79);
            assertEquals(2, items.getStackInSlot(0).m_41613_());
            // The first item goes on the 80th tick, not the 79th.
            h.tick(1);
            assertEquals(1, items.getStackInSlot(0).m_41613_());
            // After the owner leaves the server, 200 more ticks leave the last diamond in place.
            h.server.leave(h.player);
            h.tick(200);
            assertEquals(1, items.getStackInSlot(0).m_41613_());
        }
    }
}
