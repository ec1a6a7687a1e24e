/*
 * Tests the existence machines, which take in power from sacrificed mobs and spend it. Burners
 * kill nearby mobs but not the player, pylons relay the power to a fertiliser, and the dynamic
 * burner pays energy per kill. The sealer spends a fixed cost to seal one tagged villager. The
 * fertiliser and harvester spend power to grow crops and to harvest and replant them.
 * ExistenceLogic.change loads power and ExistenceLogic.power reads it, so each test sets a budget
 * and reads what a tick spent.
 */
package rensator;

import static org.junit.jupiter.api.Assertions.*;
import static rensator.ExistenceLogic.change;
import static rensator.ExistenceLogic.power;
import static rensator.MachineKind.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import org.junit.jupiter.api.Test;

class ExistenceTest {
    /**
     * Moves e to (x, 65, z), standing on the y 64 floor, and adds it to the level.
     */
    static <T extends Entity> T spawn(Host h, T e, double x, double z) {
        e.m_6034_(x, 65, z);
        h.level.m_7967_(e);
        return e;
    }

    /**
     * Places a machine of kind on top of (x, 64, 0), so it sits at (x, 65, 0).
     */
    static MachineEntity at(Host h, MachineKind kind, int x) {
        return h.place(kind, new BlockPos(x, 64, 0), Direction.UP);
    }

    /**
     * A plain Mob of the cow type, made as an anonymous subclass.
     */
    static Mob cow(Host h, double x) { return spawn(h, new Mob(EntityType.COW, h.level) {}, x, 0.5); }

    static int age(Host h, BlockPos p) { return h.level.m_8055_(p).m_61143_(CropBlock.AGE); }

    @Test
    void burnerSacrificesAndPylonsCarryToFertiliser() {
        try (Host h = Host.server()) {
            var burner = at(h, EXISTENCE_BURNER, -7);
            at(h, EXISTENCE_PYLON_1, -2);
            at(h, EXISTENCE_PYLON_1, 5);
            var fertiliser = at(h, EXISTENCE_CROP_FERTILISER, 8);
            // The player stands beside the burner and must survive; the villager, cow and zombie
            // near it die on the first tick.
            h.player.m_6034_(-6.5, 65, 0.5);
            var victims = new Entity[] {spawn(h, new Villager(EntityType.VILLAGER, h.level), -8.5, 1.5),
                cow(h, -5.5), spawn(h, new Monster(EntityType.ZOMBIE, h.level), -4.5, -1.5)};
            h.tick(1);
            for (Entity e : victims) assertFalse(e.m_6084_());
            assertTrue(h.player.m_6084_());
            // Pylons at x -2 and 5 relay across gaps of 5, 7 and 3 blocks. After 30 ticks all 15 +
            // 2 + 1 sits in the fertiliser and none stays in the burner.
            h.tick(30);
            assertEquals(0, power(burner));
            assertEquals(15 + 2 + 1, power(fertiliser));
        }
    }

    @Test
    void dynamicBurnerPaysEnergyPerSacrifice() {
        try (Host h = Host.server()) {
            var burner = at(h, DYNAMIC_EXISTENCE_BURNER, 0);
            burner.energy = 15_000;
            var villager = spawn(h, new Villager(EntityType.VILLAGER, h.level), 1.5, 0.5);
            var cow = cow(h, -1.5);
            h.tick(1);
            assertFalse(villager.m_6084_());
            assertTrue(cow.m_6084_());
            assertEquals(20, power(burner));
            // The one sacrifice costs 15,000 - 5,000 = 10,000 energy; the villager dies, the cow
            // lives, and the burner holds 20.
            assertEquals(5_000, burner.energy);
        }
    }

    @Test
    void sealerSealsOneTreasureVillagerFor500000() {
        try (Host h = Host.server()) {
            var sealer = at(h, EXISTENCE_SEALING_DEVICE, 0);
            var villagers = new Villager[3];
            for (int i = 0; i < 3; i++) {
                villagers[i] = spawn(h, new Villager(EntityType.VILLAGER, h.level), i - 0.5, 1.5);
                if (i > 0) villagers[i].getPersistentData().m_128359_("rensatorTreasure", "fire_gem");
            }
            // 499,999 is one short of the 500,000 cost, so nothing is sealed until the last unit
            // is added.
            change(sealer, 499_999);
            h.tick(1);
            assertEquals(0, villagers[1].getPersistentData().m_128451_("rensatorSeal"));
            change(sealer, 1);
            h.tick(5);
            // With the cost spent, only one of the two tagged villagers gets seal 80; the untagged
            // one gets none.
            assertEquals(0, power(sealer));
            assertEquals(0, villagers[0].getPersistentData().m_128451_("rensatorSeal"));
            assertEquals(80, villagers[1].getPersistentData().m_128451_("rensatorSeal"));
            assertEquals(0, villagers[2].getPersistentData().m_128451_("rensatorSeal"));
        }
    }

    @Test
    void fertiliserGrowsAndHarvesterReplants() {
        try (Host h = Host.server()) {
            var fertiliser = at(h, EXISTENCE_CROP_FERTILISER, -5);
            var harvester = at(h, EXISTENCE_CROP_HARVESTER, 4);
            var young = new BlockPos(-4, 67, 2);
            var low = new BlockPos(-3, 66, 0);
            h.level.m_7731_(young, Blocks.WHEAT.m_49966_(), 3);
            h.level.m_7731_(low, Blocks.WHEAT.m_49966_(), 3);
            h.level.m_7731_(new BlockPos(-6, 67, 0), Blocks.WHEAT.m_49966_().m_61124_(CropBlock.AGE, 7), 3);
            for (int x : new int[] {2, 6}) h.level.m_7731_(new BlockPos(x, 65, 1), Blocks.WHEAT.m_49966_().m_61124_(CropBlock.AGE, 7), 3);
            // One tick costs each machine 30: the fertiliser goes from 635 to 605 and the
            // harvester from 100 to 70.
            change(fertiliser, 635);
            change(harvester, 100);
            h.tick(1);
            assertEquals(605, power(fertiliser));
            assertTrue(age(h, young) >= 2);
            // The wheat at y 66 stays at age 0, while the one at y 67 grows.
            assertEquals(0, age(h, low));
            assertEquals(70, power(harvester));
            // Of the two ripe wheat at y 65, one is harvested and replanted at 0 and the other
            // stays at 7, so the ages sum to 7; one wheat is kept in slot 0.
            assertEquals(7, age(h, new BlockPos(2, 65, 1)) + age(h, new BlockPos(6, 65, 1)));
            var kept = harvester.inventory.getStackInSlot(0);
            assertEquals(Host.item("minecraft:wheat"), kept.m_41720_());
            assertEquals(1, kept.m_41613_());
            // Five more ticks spend nothing from either machine.
            h.tick(5);
            assertEquals(70, power(harvester));
            assertEquals(605, power(fertiliser));
        }
    }
}
