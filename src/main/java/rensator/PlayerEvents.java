/*
 * Forge event handlers that keep each player's power data and tech-network sync state in step with
 * the player's lifecycle, and give villagers an optional rolled treasure that changes how they
 * react to damage and death. Clone, login, logout and respawn copy or clear state keyed by the
 * player's id, while a periodic tick calls the change-only sync. A villager's treasure id and seal
 * counter live in its persistent data. The join handler writes the id once, the living tick counts
 * the seal down, and the hurt and death handlers act on the id only while the seal is zero.
 * Players carrying a treasure item in their inventory get the same hurt reactions.
 */
package rensator;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "rensator")
/// Player and villager event handlers: player power data, tech-network sync and villager Treasures.
public final class PlayerEvents {
    /// Treasure ids, indexed in the same order as the rarity table used when villagers join.
    public static final List<String> TREASURES = List.of(
            "fire_gem", "pure_existence_plate", "magical_beast_wing");

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        // Copies the original player's power data onto the new player entity under the
        // "rensator" key, then clears the network sync record for this player's id because the
        // entity has been replaced.
        event.getEntity().getPersistentData().m_128365_("rensator", PlayerPower.data(event.getOriginal()).m_6426_());
        TechNetwork.clearSync(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        // The result is discarded, so this call is made only for whatever preparation it performs
        // before the network sync.
        PlayerPower.data(event.getEntity());
        if (event.getEntity() instanceof ServerPlayer player) {
            TechNetwork.sync(player);
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clears by the same id as clone, so a player who joins again starts with no recorded sync
        // state.
        TechNetwork.clearSync(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            TechNetwork.sync(player);
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Runs only in the end phase and only when the player's own tick counter is a multiple of
        // 40, so the change check happens once per qualifying tick rather than in both phases.
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player
                && player.f_19797_ % 40 == 0) {
            TechNetwork.syncIfChanged(player);
        }
    }

    @SubscribeEvent
    public static void join(EntityJoinLevelEvent event) {
        // Runs on the server only and only when the treasure config is on; a villager that already
        // carries the attempt flag returns before rolling again.
        if (!event.getLevel().f_46443_ && TechConfig.TREASURE_VILLAGERS.get()
                && event.getEntity() instanceof Villager villager) {
            var persistent = villager.getPersistentData();
            if (persistent.m_128471_("rensatorTreasureAttempt")) return;
            persistent.m_128379_("rensatorTreasureAttempt", true);
            // Chances out of 10,000; the rarest successful roll wins.
            int[] odds = {75, 50, 75};
            int selected = -1;
            // Each treasure rolls independently, and a later success replaces the pick only if its
            // odds are strictly lower, so ties keep the earlier index. Example: if indexes 0 and 1
            // both succeed, 50 < 75 picks pure_existence_plate; if 0 and 2 succeed, 75 is not
            // below 75 and fire_gem stays.
            for (int i = 0; i < odds.length; i++)
                if (villager.m_217043_().m_188503_(10_000) < odds[i]
                        && (selected == -1 || odds[i] < odds[selected])) selected = i;
            // With no success nothing is written, and because the attempt flag is already set the
            // villager is not rolled again.
            if (selected >= 0) persistent.m_128359_("rensatorTreasure", TREASURES.get(selected));
        }
    }

    @SubscribeEvent
    public static void livingTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity() instanceof Villager villager && !villager.m_9236_().f_46443_) {
            var persistent = villager.getPersistentData();
            // The seal counter drops by one per server tick and stops at zero; the hurt and death
            // reactions fire only while it reads zero.
            int ticks = persistent.m_128451_("rensatorSeal");
            if (ticks > 0) persistent.m_128405_("rensatorSeal", ticks - 1);
        }
    }

    /**
     * Applies a 10-tick ambient effect with no particles, chosen by treasure id, so calling it
     * every tick keeps the effect running; pure_existence_plate uses amplifier 1 and the others 0.
     * On every 20th tick of the player's counter it also adds 1 to the matching affinity. Any id
     * other than the first two gets the default effect and LIGHT affinity.
     */
    public static void treasureEffect(Player player, String id) {
        var effect = switch (id) {
            case "fire_gem" -> MobEffects.f_19607_;
            case "pure_existence_plate" -> MobEffects.f_19606_;
            default -> MobEffects.f_19591_;
        };
        player.m_7292_(new MobEffectInstance(effect, 10,
                id.equals("pure_existence_plate") ? 1 : 0, true, false));
        if (player.f_19797_ % 20 == 0)
            PlayerPower.affinity(player, switch (id) {
                case "fire_gem" -> PlayerPower.Affinity.FIRE;
                case "pure_existence_plate" -> PlayerPower.Affinity.DARK;
                default -> PlayerPower.Affinity.LIGHT;
            }, 1);
    }

    @SubscribeEvent
    public static void hurt(LivingHurtEvent event) {
        var entity = event.getEntity();
        // On a client-side level the method returns at once, so reactions run only on the server.
        if (entity.m_9236_().f_46443_) return;
        // Every scanned stack whose item is a treasure triggers its reaction, so two matching
        // stacks apply it twice.
        if (entity instanceof Player carrier)
            for (var item : carrier.m_150109_().f_35974_)
                if (item.m_41720_() instanceof TechItem tech && TREASURES.contains(tech.id))
                    onHurt(event, tech.id);
        // Villagers react with their stored treasure only while unsealed; players are not checked
        // against a seal.
        if (TechConfig.TREASURE_VILLAGERS.get() && entity instanceof Villager
                && entity.getPersistentData().m_128451_("rensatorSeal") == 0)
            onHurt(event, entity.getPersistentData().m_128461_("rensatorTreasure"));
    }

    private static void onHurt(LivingHurtEvent event, String id) {
        // The source entity may be null, so fire_gem and magical_beast_wing guard before using it,
        // while fire_gem's cancel test runs either way.
        var source = event.getSource().m_7639_();
        switch (id) {
            case "fire_gem" -> {
                if (event.getSource().m_269533_(DamageTypeTags.f_268745_)) event.setCanceled(true);
                if (source != null) source.m_20254_(15);
            }
            case "pure_existence_plate" -> event.getEntity().m_7292_(
                    new MobEffectInstance(MobEffects.f_19606_, 1, 4));
            case "magical_beast_wing" -> {
                if (source != null) {
                    // Unit vector from the hurt entity toward the source; only its x and z parts
                    // are scaled by 1.5, and the vertical part is fixed at 2.1.
                    var away = source.m_20182_().m_82546_(event.getEntity().m_20182_()).m_82541_();
                    source.m_5997_(away.f_82479_ * 1.5, 2.1, away.f_82481_ * 1.5);
                    source.f_19864_ = true;
                }
            }
        }
    }

    @SubscribeEvent
    public static void death(LivingDeathEvent event) {
        var entity = event.getEntity();
        // Returns on any non-server level, which also gives the typed level needed for the area
        // effects below.
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        // Only kills credited to a server player count, and a player who is the victim is
        // excluded.
        if (event.getSource().m_7639_() instanceof ServerPlayer player && entity != player) {
            boolean gem = false;
            // The first existence_gem with damage above zero is repaired by half the victim's
            // existence value, at least 1 and never past zero damage, then the scan stops.
            // Example: damage 10 and value 7 give 7/2 = 3, leaving damage 7; value 1 gives 0,
            // raised to 1. Carrying only undamaged gems still counts as having a gem.
            for (var stack : player.m_150109_().f_35974_)
                if (stack.m_150930_(TechRegistry.item("existence_gem"))) {
                    gem = true;
                    if (stack.m_41773_() > 0) {
                        stack.m_41721_(Math.max(0,
                                stack.m_41773_() - Math.max(1, ExistenceLogic.value(entity) / 2)));
                        break;
                    }
                }
            // Training happens only when no existence_gem is found in the inventory.
            if (!gem) PlayerPower.train(player, 1);
        }

        if (TechConfig.TREASURE_VILLAGERS.get() && entity instanceof Villager
                && entity.getPersistentData().m_128451_("rensatorSeal") == 0) {
            var id = entity.getPersistentData().m_128461_("rensatorTreasure");
            if (id.equals("fire_gem")) {
                // Explosion of strength 30 centred on the villager, followed by the call with 120
                // on each living entity in the villager's box grown by 25 that its own check does
                // not exclude.
                level.m_255391_(entity, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), 30,
                        true, Level.ExplosionInteraction.MOB);
                for (var living : level.m_45976_(LivingEntity.class, entity.m_20191_().m_82400_(25)))
                    if (!living.m_20147_()) living.m_20254_(120);
            } else if (id.equals("pure_existence_plate")) {
                for (var living : level.m_45976_(LivingEntity.class, entity.m_20191_().m_82400_(5)))
                    if (!living.m_20147_()) living.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 1, 2));
                // One actor is reused for every block event in the 11 by 11 by 11 cube around the
                // villager.
                var actor = WorldActions.actor(level, entity.m_20183_(), null);
                for (var pos : BlockPos.m_121940_(entity.m_20183_().m_7918_(-5, -5, -5),
                        entity.m_20183_().m_7918_(5, 5, 5))) {
                    // A position is replaced with flag 3 only after it passes the level checks,
                    // gives a non-negative value from its state, and survives an uncancelled break
                    // event and then an uncancelled place event that names the block below.
                    if (!level.m_46805_(pos) || !level.m_6857_().m_61937_(pos) || level.m_151570_(pos)) continue;
                    var state = level.m_8055_(pos);
                    if (state.m_60800_(level, pos) < 0) continue;
                    if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, actor))) continue;
                    var snapshot = BlockSnapshot.create(level.m_46472_(), level, pos);
                    if (!MinecraftForge.EVENT_BUS.post(
                            new BlockEvent.EntityPlaceEvent(snapshot, level.m_8055_(pos.m_7495_()), actor)))
                        level.m_7731_(pos, Blocks.f_50080_.m_49966_(), 3);
                }
            } else if (id.equals("magical_beast_wing")) {
                // Every living entity in the villager's box grown by 25, the villager included, is
                // pushed away with horizontal scale 1.5 and vertical 8.
                for (var living : level.m_45976_(LivingEntity.class, entity.m_20191_().m_82400_(25))) {
                    var away = living.m_20182_().m_82546_(entity.m_20182_()).m_82541_();
                    living.m_5997_(away.f_82479_ * 1.5, 8, away.f_82481_ * 1.5);
                    living.f_19864_ = true;
                }
            }
        }
    }

    private PlayerEvents() {}
}
