/*
 * Detects and runs rituals built around a catalyst machine. Definitions come from a pack data
 * table decoded from JSON rows and from extensions registered in code, and definitions() merges
 * the two. activate tests each enabled definition against up to three rings of crystal pillars,
 * consumes the frame, rewards the player and stores the ritual id, a cursor and an age in the
 * host's state tag. tick reads that tag on every call and advances the stored behaviour, which in
 * most cases ends by removing the host block. Extraction rituals finish inside activate and never
 * store state.
 */
package rensator;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import rensator.PlayerPower.Affinity;

import thaumcraft.api.data.PackDataTable;
import thaumcraft.api.data.PackFields;

public final class RitualLogic
{
    /**
     * frame holds one affinity per ring, innermost first, and its size is the tier. behavior picks
     * the effect and is matched by prefix, so "water_3" also takes the plain water branch.
     */
    public record Definition(String id, Affinity core, List<Affinity> frame, int radius, String behavior, boolean enabled)
    {
        /**
         * Uses the id as the behavior and enables the ritual, so a code-registered ritual needs an
         * id that is itself a valid behavior name.
         */
        public Definition(String id, Affinity core, List<Affinity> frame, int radius)
        {
            this(id, core, List.copyOf(frame), radius, id, true);
        }
    }

    /**
     * Insertion order is kept, so definitions() tries extensions in the order they were
     * registered.
     */
    private static final Map<String, Definition> extensions = new LinkedHashMap<>();
    private static final PackDataTable<Definition> RITUALS = PackDataTable.register(
        "rensator/rituals", true, RitualLogic::decode).builtins("rensator", "defaults");

    static void registerData()
    {
    }

    /**
     * The pattern admits extraction, fountain, cave_in, black_hole, water and purification with
     * suffix 1 to 3, and fire with 1 or 2. For example "water_3" passes and "fire_3" throws. The
     * radius is read through PackFields.integer with bounds 0 and 32.
     */
    private static Definition decode(JsonObject row)
    {
        String id = GsonHelper.m_13906_(row, "id");
        String behavior = GsonHelper.m_13851_(row, "behavior", id);
        if (!behavior.matches("extraction|fountain|(cave_in|black_hole|water|purification)_[1-3]|fire_[12]"))
            throw new IllegalArgumentException("behavior: " + behavior);
        List<Affinity> frame = new ArrayList<>();
        for (JsonElement value : GsonHelper.m_13933_(row, "frame"))
            frame.add(affinity(value.getAsString()));
        if (frame.isEmpty() || frame.size() > 3)
            throw new IllegalArgumentException("frame: expected 1 to 3 affinities");
        return new Definition(id, affinity(GsonHelper.m_13906_(row, "core")), List.copyOf(frame),
            PackFields.integer(row, "radius", 0, 32), behavior, GsonHelper.m_13855_(row, "enabled", true));
    }

    /**
     * Upper-casing with Locale.ROOT maps "fire" to FIRE under any default locale. An unknown name
     * makes valueOf throw, and NORMAL is rejected explicitly.
     */
    private static Affinity affinity(String key)
    {
        Affinity affinity = Affinity.valueOf(key.toUpperCase(Locale.ROOT));
        if (affinity == Affinity.NORMAL)
            throw new IllegalArgumentException("Invalid ritual affinity " + key);
        return affinity;
    }

    /**
     * Both the data table and earlier extensions are checked before putIfAbsent, so a rejected
     * definition is never stored. Unlike decode, the behavior name is not validated here.
     */
    public static void register(Definition definition)
    {
        if (definition.frame().isEmpty() || definition.frame().size() > 3 || RITUALS.server().containsKey(definition.id())
            || extensions.putIfAbsent(definition.id(), definition) != null)
            throw new IllegalArgumentException("Invalid or duplicate ritual");
    }

    /**
     * Extensions go in first and data rows overwrite any with the same id. An overwritten key
     * keeps its original slot, so a data row replacing an extension is tried in that extension's
     * position.
     */
    public static List<Definition> definitions()
    {
        LinkedHashMap<String, Definition> definitions = new LinkedHashMap<>(extensions);
        definitions.putAll(RITUALS.values());
        return definitions.values().stream().filter(Definition::enabled).toList();
    }

    /**
     * Keeps the kind name up to its first underscore, so FIRE_CRYSTAL gives FIRE. A name with no
     * underscore makes substring throw.
     */
    public static Affinity affinity(MachineKind kind)
    {
        return Affinity.valueOf(kind.name().substring(0, kind.name().indexOf('_')));
    }

    // Four corner pillars, three blocks high, at distance 1, 3 or 5 from the center.
    public static List<BlockPos> frame(BlockPos center, int ring)
    {
        // Ring 0, 1 and 2 give distance 1, 3 and 5. Each ring yields 12 positions, bottom layer
        // first.
        int distance = 1 + 2 * ring;
        ArrayList<BlockPos> positions = new ArrayList<>();
        for (int y = 0; y < 3; y++)
            for (int x : new int[] {-distance, distance})
                for (int z : new int[] {-distance, distance})
                    positions.add(center.m_7918_(x, y, z));
        return positions;
    }

    /**
     * The crystal block comes from the kind named AFFINITY_CRYSTAL. The first position that fails
     * either check ends the scan, so all 12 must pass.
     */
    private static boolean ringMatches(MachineEntity host, int ring, Affinity affinity)
    {
        Block block = TechRegistry.MACHINES.get(MachineKind.valueOf(affinity.name() + "_CRYSTAL")).get();
        for (BlockPos pos : frame(host.m_58899_(), ring))
            if (!host.server().m_46805_(pos) || !host.server().m_8055_(pos).m_60713_(block))
                return false;
        return true;
    }

    /**
     * Example: frame [FIRE, WATER] needs ring 0 of fire crystals, ring 1 of water crystals, and
     * ring 2 not complete in any single crystal type.
     */
    public static boolean matches(MachineEntity host, Definition definition)
    {
        if (!host.kind.catalyst() || affinity(host.kind) != definition.core())
            return false;
        for (int ring = 0; ring < 3; ring++)
            if (ring < definition.frame().size())
            {
                if (!ringMatches(host, ring, definition.frame().get(ring)))
                    return false;
            }
            else
                // Rings beyond the ritual's frame must not be built from any crystal.
                for (Affinity affinity : Affinity.values())
                    if (affinity != Affinity.NORMAL && ringMatches(host, ring, affinity))
                        return false;
        return true;
    }

    /**
     * Returns at once if a ritual id is already stored, so a running ritual cannot be restarted.
     * Only the first matching definition is acted on. If its later checks fail, the method returns
     * without trying the remaining definitions.
     */
    public static void activate(MachineEntity host, Player player)
    {
        if (host.m_58904_().f_46443_ || host.state.m_128441_("ritual"))
            return;
        for (Definition definition : definitions())
        {
            if (!matches(host, definition))
                continue;
            // Cave-in rituals need the whole column below the host to be movable before anything
            // is consumed.
            if (definition.behavior().startsWith("cave_in") && !movableArea(host, definition.radius()))
            {
                if (player != null)
                    player.m_5661_(Component.m_237115_(
                        "message.rensator.ritual_obstructed"), true);
                return;
            }
            // Every frame position must pass mayBreak before anything is removed. A single refusal
            // aborts silently, without any message.
            for (int ring = 0; ring < definition.frame().size(); ring++)
                for (BlockPos pos : frame(host.m_58899_(), ring))
                    if (!WorldActions.mayBreak(host, pos))
                        return;
            // Extraction consumes its frame only when extract succeeds, and purification keeps its
            // frame. All other behaviours consume it here.
            if (definition.behavior().equals("extraction"))
            {
                if (!extract(host, definition))
                    return;
            }
            else if (!definition.behavior().startsWith("purification"))
                consumeFrame(host, definition);
            // The core affinity gains 5 and each ring's affinity gains 1. Training is 25 per ring
            // plus 2, so a three-ring ritual gives 77. The owner is saved so tick can re-activate
            // on that player's behalf.
            if (player != null)
            {
                host.owner = player.m_20148_();
                PlayerPower.affinity(player, definition.core(), 5);
                for (Affinity affinity : definition.frame())
                    PlayerPower.affinity(player, affinity, 1);
                PlayerPower.train(player, 25 * definition.frame().size() + 2);
            }
            if (definition.behavior().equals("extraction"))
                return;
            // Resetting the cursor and age makes volumeStep start from the first position of the
            // volume.
            host.state.m_128359_("ritual", definition.id());
            host.state.m_128405_("ritualCursor", 0);
            host.state.m_128405_("ritualAge", 0);
            host.active = true;
            host.changed();
            if (player != null)
                player.m_5661_(Component.m_237110_(
                    "message.rensator.ritual_started",
                    Component.m_237115_("ritual.rensator." + definition.id())), true);
            return;
        }
        // Reached only when no enabled definition matched.
        if (player != null)
            player.m_5661_(Component.m_237115_(
                "message.rensator.ritual_incomplete"), true);
    }

    /**
     * Only the rings the definition uses are cleared, and outer rings stay in place.
     */
    private static void consumeFrame(MachineEntity host, Definition definition)
    {
        for (int ring = 0; ring < definition.frame().size(); ring++)
            for (BlockPos pos : frame(host.m_58899_(), ring))
                host.server().m_7471_(pos, false);
    }

    /**
     * Scans an x/z square of the given radius, from the world's minimum height up to one block
     * below the host. Radius 2, for example, gives a 5 by 5 column. A refused position, or any
     * block entity that is not a crystal or catalyst machine, fails the whole area.
     */
    private static boolean movableArea(MachineEntity host, int radius)
    {
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(
            host.m_58899_().m_123341_() - radius, host.server().m_141937_(),
            host.m_58899_().m_123343_() - radius), host.m_58899_().m_7918_(radius, -1, radius)))
        {
            if (!WorldActions.allowed(host, pos))
                return false;
            BlockEntity tile = host.server().m_7702_(pos);
            if (tile != null && (!(tile instanceof MachineEntity machine) || !machine.kind.crystal() && !machine.kind.catalyst()))
                return false;
        }
        return true;
    }

    /**
     * The first villager whose treasure id is listed decides the outcome, and villagers with
     * unlisted ids are skipped. The tag is removed before the sacrifice so the treasure cannot be
     * used twice. On success the item appears two blocks above the host and the frame is consumed.
     * If no treasure villager is found but any living entity is in the box, an explosion of power
     * 30 is created at the host.
     */
    private static boolean extract(MachineEntity host, Definition definition)
    {
        List<LivingEntity> nearby = host.server().m_45976_(LivingEntity.class,
            new AABB(host.m_58899_()).m_82400_(definition.radius()));
        for (LivingEntity entity : nearby)
            if (entity instanceof Villager
                && entity.getPersistentData().m_128441_("rensatorTreasure"))
            {
                String id = entity.getPersistentData().m_128461_("rensatorTreasure");
                if (!PlayerEvents.TREASURES.contains(id))
                    continue;
                entity.getPersistentData().m_128473_("rensatorTreasure");
                if (ExistenceLogic.sacrifice(host, entity))
                {
                    host.server().m_7967_(new ItemEntity(
                        host.server(), host.m_58899_().m_123341_() + .5, host.m_58899_().m_123342_() + 2,
                        host.m_58899_().m_123343_() + .5, new ItemStack(TechRegistry.item(id))));
                    consumeFrame(host, definition);
                    return true;
                }
                // Sacrifice failed: restore the tag so the villager keeps its treasure.
                entity.getPersistentData().m_128359_("rensatorTreasure", id);
                return false;
            }
        if (!nearby.isEmpty())
            host.server().m_255391_(WorldActions.actor(host), host.m_58899_().m_123341_() + .5,
                host.m_58899_().m_123342_() + .5, host.m_58899_().m_123343_() + .5, 30,
                true, Level.ExplosionInteraction.BLOCK);
        return false;
    }

    /**
     * While idle, every tenth tick (gated by a level check at the host position) retries activate
     * for the stored owner, or with no player when no owner is set.
     */
    public static void tick(MachineEntity host)
    {
        if (!host.state.m_128441_("ritual"))
        {
            if (host.ticks % 10 == 0 && host.server().m_276867_(host.m_58899_()))
                activate(host, host.owner == null ? null : host.server().m_46003_(host.owner));
            return;
        }
        String saved = host.state.m_128461_("ritual");
        // The data table is checked before extensions, matching the precedence in definitions().
        // An unknown or disabled id leaves the state in place and does nothing.
        Definition definition = RITUALS.server().get(saved);
        if (definition == null)
            definition = extensions.get(saved);
        if (definition == null || !definition.enabled())
            return;
        String behavior = definition.behavior();
        if (behavior.startsWith("purification"))
        {
            // Tier is the ring count. The vertical span above the host is 0 to 3 for tier 1, -1 to
            // 11 for tier 2, and -1 up to build height for tier 3. The maximum sides get +1 so the
            // box covers whole blocks, e.g. radius 4 at tier 1 covers 9 by 4 by 9. Purification
            // never removes its host.
            int tier = definition.frame().size();
            int min = tier == 1 ? 0 : -1;
            int max = tier == 1 ? 3 : tier == 2 ? 11 : host.server().m_151558_() - host.m_58899_().m_123342_();
            BlockPos pos = host.m_58899_();
            for (Monster monster : host.server().m_45976_(Monster.class,
                new AABB(pos.m_123341_() - definition.radius(), pos.m_123342_() + min, pos.m_123343_() - definition.radius(),
                    pos.m_123341_() + definition.radius() + 1, pos.m_123342_() + max + 1,
                    pos.m_123343_() + definition.radius() + 1)))
                ExistenceLogic.sacrifice(host, monster);
            return;
        }
        if (behavior.equals("fountain"))
        {
            // The total of successful sacrifices persists across calls. At 1000 the host is
            // replaced by an existence fountain. The owner is read first because replacing the
            // block discards the host entity.
            int collected = host.state.m_128451_("ritualCollected");
            for (LivingEntity entity : ExistenceLogic.victims(host, definition.radius()))
                if (ExistenceLogic.sacrifice(host, entity))
                    collected += ExistenceLogic.value(entity);
            host.state.m_128405_("ritualCollected", collected);
            host.changed();
            if (collected >= 1000)
            {
                UUID owner = host.owner;
                host.server().m_7731_(host.m_58899_(),
                    TechRegistry.MACHINES.get(MachineKind.EXISTENCE_FOUNTAIN).get().m_49966_(), 3);
                if (host.server().m_7702_(host.m_58899_()) instanceof MachineEntity fountain)
                {
                    fountain.owner = owner;
                    fountain.changed();
                }
            }
            return;
        }
        // Age is read before it is incremented. A black hole therefore ends only once its volume
        // is done and at least 61 calls have run, sacrificing victims on each of them. Other
        // volume rituals end as soon as the volume is done.
        int age = host.state.m_128451_("ritualAge");
        host.state.m_128405_("ritualAge", age + 1);
        if (behavior.startsWith("black_hole"))
            for (LivingEntity entity : ExistenceLogic.victims(host, definition.radius()))
                ExistenceLogic.sacrifice(host, entity);
        boolean finished = volumeStep(host, definition);
        if (finished && (!behavior.startsWith("black_hole") || age >= 60))
            host.server().m_7471_(host.m_58899_(), false);
        else
            host.changed();
    }

    // Processes up to 256 positions of the ritual volume per call; returns true once the whole volume is done.
    private static boolean volumeStep(MachineEntity host, Definition definition)
    {
        // Black hole covers a cube of ±radius around the host and fire covers the 19 layers below
        // it. Cave-in and water_3 reach down to the world bottom, and all other behaviours cover
        // the single layer under the host. The span is then clamped to the world's height limits.
        String behavior = definition.behavior();
        BlockPos center = host.m_58899_();
        int radius = definition.radius();
        int minY, maxY;
        if (behavior.startsWith("black_hole"))
        {
            minY = center.m_123342_() - radius;
            maxY = center.m_123342_() + radius;
        }
        else if (behavior.startsWith("fire"))
        {
            minY = center.m_123342_() - 19;
            maxY = center.m_123342_() - 1;
        }
        else if (behavior.startsWith("cave_in") || behavior.equals("water_3"))
        {
            minY = host.server().m_141937_();
            maxY = center.m_123342_() - 1;
        }
        else
            minY = maxY = center.m_123342_() - 1;
        minY = Math.max(minY, host.server().m_141937_());
        maxY = Math.min(maxY, host.server().m_151558_() - 1);
        int width = radius * 2 + 1;
        int layer = width * width;
        // The cursor is a linear index, layer first, then x, then z. With radius 1 (width 3, layer
        // 9), cursor 13 gives y = minY + 1, x = 4 / 3 - 1 = 0 and z = 13 % 3 - 1 = 0.
        int total = Math.max(0, maxY - minY + 1) * layer;
        int cursor = host.state.m_128451_("ritualCursor");
        for (int budget = 0; budget < 256 && cursor < total; budget++, cursor++)
        {
            int y = minY + cursor / layer;
            int x = cursor % layer / width - radius;
            int z = cursor % width - radius;
            BlockPos pos = new BlockPos(center.m_123341_() + x, y, center.m_123343_() + z);
            if (pos.equals(center))
                continue;
            // The break skips the cursor increment, so a position that fails this check is retried
            // on the next call. The host's own position is skipped but still counted.
            if (!host.server().m_46805_(pos))
                break;
            BlockState state = host.server().m_8055_(pos);
            if (behavior.startsWith("black_hole"))
            {
                if (!state.m_60795_() && WorldActions.mayBreak(host, pos))
                    host.server().m_7471_(pos, false);
            }
            else if (behavior.startsWith("water"))
            {
                if (state.m_247087_() && state.m_60819_().m_76178_())
                    WorldActions.place(host, pos, Blocks.f_49990_.m_49966_());
            }
            else if (behavior.equals("fire_1"))
            {
                if (state.m_60819_().m_205070_(FluidTags.f_13131_))
                    WorldActions.replace(host, pos, Blocks.f_50080_.m_49966_());
            }
            else if (behavior.equals("fire_2"))
            {
                if (state.m_60795_())
                    WorldActions.place(host, pos, Blocks.f_49991_.m_49966_());
            }
            else if (behavior.startsWith("cave_in") && !state.m_60795_() && !state.m_247087_()
                && WorldActions.mayBreak(host, pos))
            {
                // Drop the block into the lowest replaceable position below it.
                int targetY = host.server().m_141937_();
                // The search climbs from the world bottom to the first replaceable position below
                // the block. Any failure breaks out and leaves the block where it is. Saved
                // block-entity data is copied into the new entity before the original is removed.
                while (targetY < y)
                {
                    BlockPos target = new BlockPos(pos.m_123341_(), targetY, pos.m_123343_());
                    if (!host.server().m_8055_(target).m_247087_())
                    {
                        ++targetY;
                        continue;
                    }
                    BlockEntity tile = host.server().m_7702_(pos);
                    if (tile != null && (!(tile instanceof MachineEntity machine) || !machine.kind.crystal() && !machine.kind.catalyst()))
                        break;
                    CompoundTag saved = tile == null ? null : tile.m_187482_();
                    if (!WorldActions.place(host, target, state))
                        break;
                    if (saved != null && host.server().m_7702_(target) != null)
                        host.server().m_7702_(target).m_142466_(saved);
                    host.server().m_46747_(pos);
                    host.server().m_7471_(pos, false);
                    break;
                }
            }
        }
        // The cursor is saved so the next call resumes here. An empty volume reports finished
        // immediately.
        host.state.m_128405_("ritualCursor", cursor);
        return cursor >= total;
    }

    private RitualLogic() {}
}
