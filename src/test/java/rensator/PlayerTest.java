/*
 * Tests player-side features. Kills raise a training level that reaches the client on a 40-tick
 * sync, rituals add affinity points, the HUD shows both, and the data survives respawn. It also
 * covers villagers that roll treasure, gems that act while carried, and the potency gem and coil
 * coupler on machines. Each test works on its own Host, mostly on the server, and checks the tags
 * PlayerPower.data returns.
 */
package rensator;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class PlayerTest {
    /**
     * Sets the entity's position at y 65 before adding it to the level, and returns it typed so
     * calls can be chained.
     */
    static <T extends LivingEntity> T spawn(Host host, T entity, double x, double z) {
        entity.m_6034_(x, 65, z);
        host.level.m_7967_(entity);
        return entity;
    }

    /**
     * 1000 damage from an attack by the harness player, so the kill counts as the player's.
     */
    static void kill(Host host, LivingEntity victim) { victim.m_6469_(host.level.m_269111_().attack(host.player), 1000); }

    static int level(net.minecraft.world.entity.player.Player player) { return PlayerPower.data(player).m_128451_("level"); }

    @Test
    void powerTrainsSyncsAndSurvivesRespawn() {
        try (Host host = Host.client()) {
            var local = host.client.f_91074_;
            // The client player already has the mod's data when the test begins.
            assertTrue(local.getPersistentData().m_128441_("rensator"));
            kill(host, spawn(host, new Monster(EntityType.ZOMBIE, host.level), 1, 1));
            assertEquals(1, level(host.player));
            // The kill shows on the server at once, but the client copy changes only when the 40th
            // tick is reached.
            host.tick(39);
            assertEquals(0, level(local));
            host.tick(1);
            assertEquals(1, level(local));
            // Changes the client's copy by hand; since the server data has not changed, the next
            // sync leaves 99 in place.
            PlayerPower.data(local).m_128405_("level", 99);
            host.tick(40);
            assertEquals(99, level(local), "unchanged data is not sent again");

            var catalyst = host.place(MachineKind.FIRE_CATALYST, Host.FLOOR, Direction.UP).m_58899_();
            // A complete fire crystal frame, so the sneak-click that follows runs the fire ritual.
            for (BlockPos pos : RitualLogic.frame(catalyst, 0))
                host.level.m_7731_(pos, TechRegistry.MACHINES.get(MachineKind.FIRE_CRYSTAL).get().m_49966_(), 3);
            host.player.sneaking = true;
            host.use(catalyst, Direction.UP, ItemStack.f_41583_);
            assertEquals(PlayerPower.Affinity.FIRE, PlayerPower.affinity(host.player));
            assertEquals(6, PlayerPower.data(host.player).m_128451_("fire"));
            // The level goes from 1 to 7, and fire and power both read 6.
            assertEquals(7, level(host.player));
            assertEquals(6, PlayerPower.data(host.player).m_128451_("power"));
            host.tick(40);
            var hud = host.client.renderHud().drawn;
            // After a sync, the HUD draws the badge tinted pure red and the level text "7".
            assertTrue(hud.contains("blit rensator:textures/models/exhud.png 16,83 to 48,100 uv 0,0 tint 1.00,0.00,0.00,1.00"), hud.toString());
            assertTrue(hud.contains("text \"7\" 52,87 #95DFF5"), hud.toString());

            // A copy taken before death, to compare with the data after respawn.
            var data = PlayerPower.data(host.player).m_6426_();
            host.player.m_6469_(host.level.m_269111_().m_269425_(), 1000);
            assertFalse(host.player.m_6084_());
            // Respawns through the server's player list; both the new server player and the new
            // client player must carry equal data.
            var reborn = host.server.m_6846_().m_11236_(host.player, false);
            assertNotSame(host.player, reborn);
            assertEquals(data, PlayerPower.data(reborn));
            assertNotSame(local, host.client.f_91074_);
            assertEquals(data, PlayerPower.data(host.client.f_91074_));
        }
    }

    @Test
    void treasureVillagersRollSealAndStrike() {
        try (Host host = Host.server()) {
            var quiet = spawn(host, new Villager(EntityType.VILLAGER, host.level), 6, 6);
            // With the setting off, a new villager gets no persistent data at all.
            assertTrue(quiet.getPersistentData().m_128456_(), "off by default: no roll");
            quiet.getPersistentData().m_128359_("rensatorTreasure", "magical_beast_wing");
            quiet.m_6469_(host.level.m_269111_().attack(host.player), 1);
            // A treasure set by hand on the villager still has no effect here; the player's
            // vertical motion stays 0.
            assertEquals(0, host.player.m_20184_().f_82480_);

            TechConfig.TREASURE_VILLAGERS.set(true);
            List<Villager> rolled = new ArrayList<>();
            // 3000 spawns at about 2% give around 60 winners, well inside the 20 to 100 window.
            // Every villager gets the attempt flag whether or not it wins.
            for (int i = 0; i < 3000; i++) {
                var v = spawn(host, new Villager(EntityType.VILLAGER, host.level), 100, 100);
                assertTrue(v.getPersistentData().m_128471_("rensatorTreasureAttempt"));
                if (v.getPersistentData().m_128441_("rensatorTreasure")) rolled.add(v);
            }
            assertTrue(rolled.size() > 20 && rolled.size() < 100, "about 2% win: " + rolled.size());
            assertTrue(rolled.stream().allMatch(v -> PlayerEvents.TREASURES.contains(v.getPersistentData().m_128461_("rensatorTreasure"))));
            for (int i = 0; i < 500; i++) {
                var again = new Villager(EntityType.VILLAGER, host.level);
                // A villager that already has the attempt flag, as one loaded from disk would,
                // never rolls.
                again.getPersistentData().m_128379_("rensatorTreasureAttempt", true);
                host.level.m_7967_(again);
                assertFalse(again.getPersistentData().m_128441_("rensatorTreasure"), "a reloaded villager never rolls again");
                again.m_146870_();
            }
            // Removes every villager except quiet, so only quiet is left for the seal checks.
            host.level.entities.removeIf(e -> e instanceof Villager && e != quiet);

            quiet.getPersistentData().m_128405_("rensatorSeal", 2);
            // One tick takes the seal from 2 to 1.
            host.tick(1);
            assertEquals(1, quiet.getPersistentData().m_128451_("rensatorSeal"));
            quiet.m_6469_(host.level.m_269111_().attack(host.player), 1);
            assertEquals(0, host.player.m_20184_().f_82480_, "sealed: no effect");
            host.tick(1);
            quiet.m_6469_(host.level.m_269111_().attack(host.player), 1);
            // Once the seal has run out, a hit gives the player an upward motion of 2.1.
            assertEquals(2.1, host.player.m_20184_().f_82480_, 1e-9);
            host.tick(1);
            // A third tick leaves the seal at 0.
            assertEquals(0, quiet.getPersistentData().m_128451_("rensatorSeal"));

            var plate = spawn(host, new Villager(EntityType.VILLAGER, host.level), 0.5, 1.5);
            plate.getPersistentData().m_128359_("rensatorTreasure", "pure_existence_plate");
            plate.m_6469_(host.level.m_269111_().m_269425_(), 1);
            // Damaging the plate villager gives it an effect at amplifier 4.
            assertEquals(4, plate.m_21124_(MobEffects.f_19606_).m_19564_());
            kill(host, plate);
            // Killing it gives the player an effect at amplifier 2 and sets the same block at
            // 0,66,1 and at FLOOR.
            assertEquals(2, host.player.m_21124_(MobEffects.f_19599_).m_19564_());
            assertTrue(host.level.m_8055_(new BlockPos(0, 66, 1)).m_60713_(Blocks.f_50080_));
            assertTrue(host.level.m_8055_(Host.FLOOR).m_60713_(Blocks.f_50080_));
        }
    }

    @Test
    void carriedTreasureGivesEffectAndAffinity() {
        try (Host host = Host.server()) {
            host.player.m_36356_(Host.stack("fire_gem", 1));
            host.tick(40);
            // 40 ticks with the gem in the inventory add 2 fire points and apply an effect.
            assertEquals(2, PlayerPower.data(host.player).m_128451_("fire"));
            assertNotNull(host.player.m_21124_(MobEffects.f_19607_));
            var zombie = spawn(host, new Monster(EntityType.ZOMBIE, host.level), 1, 1);
            // Fire damage is refused and health stays at 20.
            assertFalse(host.player.m_6469_(host.level.m_269111_().onFire(), 5));
            assertEquals(20, host.player.m_21223_());
            host.player.m_6469_(host.level.m_269111_().attack(zombie), 5);
            // A zombie that hits the player gets 300 from m_20094_.
            assertEquals(300, zombie.m_20094_());
        }
    }

    @Test
    void existenceGemChargesOnKillsInsteadOfTraining() {
        try (Host host = Host.server()) {
            var inv = host.player.m_150109_().f_35974_;
            var gem = TechRegistry.item("existence_gem");
            inv.set(0, gem.m_7968_());
            // The gem in slot 0 starts at 0; the fresh gem in slot 1 reads 75.
            inv.get(0).m_41721_(0);
            inv.set(1, gem.m_7968_());
            kill(host, spawn(host, new Villager(EntityType.VILLAGER, host.level), 1, 1));
            // A villager kill changes neither gem.
            assertEquals(0, inv.get(0).m_41773_());
            assertEquals(75, inv.get(1).m_41773_());
            kill(host, spawn(host, new Monster(EntityType.ZOMBIE, host.level), 1, 1));
            assertEquals(74, inv.get(1).m_41773_());
            List<Component> tip = new ArrayList<>();
            gem.m_7373_(inv.get(1), host.level, tip, TooltipFlag.NORMAL);
            // After the zombie kill, slot 1 reads 74, and the tooltip shows 100 - 74 = 26.
            assertEquals("Charge: 26 / 100", tip.get(1).getString());
            assertTrue(gem.m_5812_(inv.get(0)));
            inv.set(1, ItemStack.f_41583_);
            kill(host, spawn(host, new Monster(EntityType.ZOMBIE, host.level), 1, 1));
            // With only the slot-0 gem left, a zombie kill still does not raise the level.
            assertEquals(0, level(host.player), "an empty gem still stops training");
        }
    }

    @Test
    void potencyGemAndCoupler() {
        try (Host host = Host.server()) {
            var dynamo = host.place(MachineKind.ESSENTIA_DYNAMO, Host.FLOOR, Direction.UP);
            var condenser = host.place(MachineKind.ENERGY_CONDENSER, Host.FLOOR.m_7918_(2, 0, 0), Direction.UP);
            var gems = Host.stack("potency_gem", 3);
            host.use(condenser.m_58899_(), Direction.UP, gems);
            // The condenser does not take the gem, so all three remain.
            assertEquals(3, gems.m_41613_());
            host.use(dynamo.m_58899_(), Direction.UP, gems);
            host.use(dynamo.m_58899_(), Direction.UP, gems);
            assertTrue(dynamo.boost);
            // The dynamo takes one gem; the second click on a boosted dynamo takes nothing.
            assertEquals(2, gems.m_41613_());

            var coil = host.place(MachineKind.ITEM_COIL, Host.FLOOR.m_7918_(-3, 0, 0), Direction.UP);
            BlockPos furnace = Host.FLOOR.m_7918_(-6, 1, 0);
            host.level.m_7731_(furnace, Blocks.FURNACE.m_49966_(), 3);
            var coupler = Host.stack("coil_coupler", 1);
            // Clicking the furnace first only gives the "select first" message; the coil must be
            // chosen, then the furnace.
            host.use(furnace, Direction.UP, coupler);
            host.use(coil.m_58899_(), Direction.UP, coupler);
            host.use(furnace, Direction.EAST, coupler);
            assertEquals(List.of(furnace), new ArrayList<>(coil.links));
            host.player.sneaking = true;
            // A sneak-click on the coil with the coupler clears every link.
            host.use(coil.m_58899_(), Direction.UP, coupler);
            assertTrue(coil.links.isEmpty());
            // The message keys must come in this order, one per click.
            assertEquals(List.of("message.rensator.link_select_first", "message.rensator.link_selected", "message.rensator.linked",
                    "message.rensator.links_cleared"), host.player.messages.stream().map(m -> ((net.minecraft.network.chat.MutableComponent) m).key()).toList());
        }
    }
}
