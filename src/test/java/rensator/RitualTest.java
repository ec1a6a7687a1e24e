/*
 * Server tests of elemental rituals. A catalyst is ringed by crystal frames and started by
 * sneak-click, wand, menu button or redstone. The tests check chat messages, player power points,
 * world changes after set ticks, and whether the catalyst and frame are consumed. Helpers build
 * the structure from RitualLogic.frame positions, simulate a sneaking use and read the player's
 * newest message and power data. Later tests cover the existence fountain, a villager sacrifice,
 * the black hole, and ritual rows edited by a kubejs event or registered in code.
 */
package rensator;

import static org.junit.jupiter.api.Assertions.*;
import static rensator.MachineKind.*;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import org.junit.jupiter.api.Test;
import rensator.PlayerPower.Affinity;
import thaumcraft.api.ThaumcraftApi;

class RitualTest {
    /**
     * Read by the break listener in tableRowsRegisterAndRefusals. It is a static field because a
     * lambda cannot change a captured local.
     */
    static boolean refuse;

    static Block block(Host h, BlockPos p) { return h.level.m_8055_(p).m_60734_(); }

    static Block kind(MachineKind k) { return TechRegistry.MACHINES.get(k).get(); }

    /** A catalyst on the floor (or on a stone block at y 65 when raised), ringed by crystals. */
    static MachineEntity build(Host h, MachineKind catalyst, boolean raised, MachineKind... rings) {
        var on = raised ? Host.FLOOR.m_7494_() : Host.FLOOR;
        // Stone is set at the chosen spot, the floor or one block above it, before the catalyst is
        // placed against it.
        h.level.m_7731_(on, Blocks.f_50069_.m_49966_(), 3);
        var m = h.place(catalyst, on, Direction.UP);
        // Every position of frame r gets the block of rings[r].
        for (int r = 0; r < rings.length; r++)
            for (BlockPos p : RitualLogic.frame(m.m_58899_(), r)) h.level.m_7731_(p, kind(rings[r]).m_49966_(), 3);
        return m;
    }

    static void sneakClick(Host h, MachineEntity m) {
        h.player.sneaking = true;
        h.use(m.m_58899_(), Direction.UP, ItemStack.f_41583_);
        // Sneaking is cleared again so later uses are plain clicks.
        h.player.sneaking = false;
    }

    /**
     * Throws if the player has received no message yet.
     */
    static String lastMessage(Host h) { return ((MutableComponent) h.player.messages.get(h.player.messages.size() - 1)).key(); }

    static int points(Host h, String key) { return PlayerPower.data(h.player).m_128451_(key); }

    static <T extends net.minecraft.world.entity.Entity> T spawn(Host h, T e, double x, double z) {
        e.m_6034_(x, 65, z);
        h.level.m_7967_(e);
        return e;
    }

    @Test
    void sneakClickStartsWaterRitual() {
        try (Host h = Host.server()) {
            var m = build(h, WATER_CATALYST, true, WATER_CRYSTAL);
            // Index 5 of the first frame is checked as a sample crystal.
            var crystal = RitualLogic.frame(m.m_58899_(), 0).get(5);
            sneakClick(h, m);
            assertEquals("message.rensator.ritual_started", lastMessage(h));
            assertEquals("water_1", m.state.m_128461_("ritual"));
            // Starting consumes frame crystals and credits power before any tick runs.
            assertTrue(h.level.m_46859_(crystal));
            assertEquals(6, points(h, "water"));
            assertEquals(7, PlayerPower.data(h.player).m_128451_("level"));
            h.tick(1);
            // One tick later water has appeared at (4, 65, -4), the stone at (0, 65, 0) is
            // untouched and the catalyst is gone.
            assertSame(Blocks.f_49990_, block(h, new BlockPos(4, 65, -4)));
            assertSame(Blocks.f_50069_, block(h, new BlockPos(0, 65, 0)));
            assertTrue(h.level.m_46859_(m.m_58899_()));
        }
    }

    @Test
    void wandStartsCaveInUnlessObstructed() {
        try (Host h = Host.server()) {
            var m = build(h, EARTH_CATALYST, false, EARTH_CRYSTAL);
            var wand = ThaumcraftApi.createWand("thaumcraft:wood", "iron", true, false);
            // A furnace far below, at y 20, is enough to obstruct the start.
            var furnace = new BlockPos(-3, 20, 4);
            h.level.m_7731_(furnace, Blocks.FURNACE.m_49966_(), 3);
            h.use(m.m_58899_(), Direction.UP, wand);
            assertEquals("message.rensator.ritual_obstructed", lastMessage(h));
            // A refused start leaves the frame standing.
            assertSame(kind(EARTH_CRYSTAL), block(h, RitualLogic.frame(m.m_58899_(), 0).get(0)));
            h.level.m_7471_(furnace, false);
            h.use(m.m_58899_(), Direction.UP, wand);
            assertEquals("message.rensator.ritual_started", lastMessage(h));
            // After 41 ticks stone reaches y −64 at (−4, 4), the block above at y 64 is cleared,
            // and stone at (5, 64, 0) remains.
            h.tick(41);
            assertSame(Blocks.f_50069_, block(h, new BlockPos(-4, -64, 4)));
            assertTrue(h.level.m_46859_(new BlockPos(-4, 64, 4)));
            assertSame(Blocks.f_50069_, block(h, new BlockPos(5, 64, 0)));
            assertTrue(h.level.m_46859_(m.m_58899_()));
        }
    }

    @Test
    void menuButtonStartsPurificationThatKeepsFrame() {
        try (Host h = Host.server()) {
            var m = build(h, LIGHT_CATALYST, false, LIGHT_CRYSTAL);
            var zombie = spawn(h, new Monster(EntityType.ZOMBIE, h.level), 5.5, 5.5);
            var villager = spawn(h, new Villager(EntityType.VILLAGER, h.level), -2.5, 2.5);
            h.use(m.m_58899_(), Direction.UP, ItemStack.f_41583_);
            // An empty-handed use opens the menu, and button 2 starts the purification ritual
            // checked below.
            assertTrue(h.player.menuButton(2));
            h.tick(20);
            // Twenty ticks kill the zombie at (5.5, 5.5) but spare the villager.
            assertFalse(zombie.m_6084_());
            assertTrue(villager.m_6084_());
            assertEquals("purification_1", m.state.m_128461_("ritual"));
            // Unlike water and earth, purification leaves the frame crystals standing.
            assertSame(kind(LIGHT_CRYSTAL), block(h, RitualLogic.frame(m.m_58899_(), 0).get(0)));
        }
    }

    @Test
    void redstoneStartsFireForOwner() {
        try (Host h = Host.server()) {
            var m = build(h, FIRE_CATALYST, false, FIRE_CRYSTAL);
            var water = new BlockPos(8, 46, -8);
            h.level.m_7731_(water, Blocks.f_49990_.m_49966_(), 3);
            // Redstone alone starts the ritual, and the points go to the player who placed the
            // catalyst.
            h.level.setPower(m.m_58899_(), true);
            h.tick(10);
            assertEquals("fire_1", m.state.m_128461_("ritual"));
            assertEquals(6, points(h, "fire"));
            h.tick(22);
            // By 32 ticks the water placed at (8, 46, −8) has been replaced.
            assertSame(Blocks.f_50080_, block(h, water));
            assertTrue(h.level.m_46859_(m.m_58899_()));
        }
    }

    @Test
    void fountainAndExtractionSacrifice() {
        try (Host h = Host.server()) {
            var m = build(h, DARK_CATALYST, false, LIGHT_CRYSTAL);
            // Twenty villagers form a 5 × 4 grid, x from −2.5 to 1.5 and z from −5.5 to −2.5.
            for (int i = 0; i < 20; i++) spawn(h, new Villager(EntityType.VILLAGER, h.level), i % 5 - 2.5, i / 5 - 5.5);
            sneakClick(h, m);
            // One tick turns the dark catalyst with light crystals into an existence fountain
            // owned by the player.
            h.tick(1);
            var fountain = (MachineEntity) h.level.m_7702_(m.m_58899_());
            assertEquals(EXISTENCE_FOUNTAIN, fountain.kind);
            assertEquals(h.player.m_20148_(), fountain.owner);
            int before = ExistenceLogic.power(fountain);
            h.tick(2);
            // Two more ticks add exactly 1000 power.
            assertEquals(before + 1000, ExistenceLogic.power(fountain));
            h.level.m_7471_(m.m_58899_(), false);
            m = build(h, EARTH_CATALYST, false, WATER_CRYSTAL);
            var plain = spawn(h, new Villager(EntityType.VILLAGER, h.level), 3.5, 3.5);
            var rich = spawn(h, new Villager(EntityType.VILLAGER, h.level), -3.5, 3.5);
            // Only the villager tagged with a treasure id is sacrificed, and that id is the item
            // dropped within 3 blocks.
            rich.getPersistentData().m_128359_("rensatorTreasure", "magical_beast_wing");
            sneakClick(h, m);
            assertFalse(rich.m_6084_());
            assertTrue(plain.m_6084_());
            var drop = h.level.m_45976_(ItemEntity.class, new net.minecraft.world.phys.AABB(m.m_58899_()).m_82400_(3));
            assertEquals(TechRegistry.item("magical_beast_wing"), drop.get(0).m_32055_().m_41720_());
            // The sacrifice completes at once: no ritual stays recorded and the frame is consumed.
            assertFalse(m.state.m_128441_("ritual"));
            assertTrue(h.level.m_46859_(RitualLogic.frame(m.m_58899_(), 0).get(0)));
        }
    }

    @Test
    void blackHoleSwallowsThenVanishes() {
        try (Host h = Host.server()) {
            var m = build(h, DARK_CATALYST, false, DARK_CRYSTAL);
            var cow = spawn(h, new Mob(EntityType.COW, h.level) {}, 2.5, 2.5);
            sneakClick(h, m);
            // Within 60 ticks the cow is swallowed and (3, 64, −3) is cleared, while stone at (4,
            // 64, 0) and the catalyst remain.
            h.tick(60);
            assertFalse(cow.m_6084_());
            assertTrue(h.level.m_46859_(new BlockPos(3, 64, -3)));
            assertSame(Blocks.f_50069_, block(h, new BlockPos(4, 64, 0)));
            assertSame(kind(DARK_CATALYST), block(h, m.m_58899_()));
            h.tick(1);
            // The catalyst itself vanishes on the following tick.
            assertTrue(h.level.m_46859_(m.m_58899_()));
        }
    }

    @Test
    void tableRowsRegisterAndRefusals() {
        try (Host h = Host.server("kubejs")) {
            dev.latvian.mods.kubejs.StandInKubeJS.handler("RensatorEvents.rituals").listen(
                (tc4revival.compat.kubejs.PackRowsEvent e) -> e.rows().get("water_1").addProperty("enabled", false));
            h.server.reload();
            // fire_1 already exists from the table, so registering it again throws.
            assertThrows(IllegalArgumentException.class, () -> RitualLogic.register(new RitualLogic.Definition("fire_1", Affinity.FIRE, List.of(Affinity.FIRE), 1)));
            var ember = new RitualLogic.Definition("ember", Affinity.FIRE, List.of(Affinity.WATER), 1, "fire_2", true);
            RitualLogic.register(ember);
            // Registering the same definition twice throws as well.
            assertThrows(IllegalArgumentException.class, () -> RitualLogic.register(ember));
            var water = build(h, WATER_CATALYST, false, WATER_CRYSTAL);
            sneakClick(h, water);
            // With water_1 disabled, the water structure reports itself incomplete.
            assertEquals("message.rensator.ritual_incomplete", lastMessage(h));
            h.level.m_7471_(water.m_58899_(), false);
            var m = build(h, FIRE_CATALYST, false, WATER_CRYSTAL);
            refuse = true;
            // While refuse is set, every block break is cancelled. The start then fails silently,
            // with no message and no ritual state.
            MinecraftForge.EVENT_BUS.addListener((BlockEvent.BreakEvent e) -> e.setCanceled(refuse));
            int said = h.player.messages.size();
            sneakClick(h, m);
            assertEquals(said, h.player.messages.size());
            assertFalse(m.state.m_128441_("ritual"));
            refuse = false;
            sneakClick(h, m);
            // Once breaks are allowed, a fire catalyst with a water ring matches ember.
            assertEquals("ember", m.state.m_128461_("ritual"));
            h.tick(1);
            // A tick later (1, 50, −1) holds f_49991_ and the catalyst is gone.
            assertSame(Blocks.f_49991_, block(h, new BlockPos(1, 50, -1)));
            assertTrue(h.level.m_46859_(m.m_58899_()));
        }
    }
}
