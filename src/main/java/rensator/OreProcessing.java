/*
 * Runs the ore purification chain for three machine kinds. tick() charges a per-tick cost in ignis
 * essentia, mana or blood, and after 60 paid ticks it moves one input item to the output slot as
 * the next stage computed by output(). Each purified stack carries an "ingot" id and a three-slot
 * "passes" ledger, one counter per channel, which output() checks and advances. Raw ores are
 * recognised through discovered(), which scans smelting recipes for forge-tagged ore-to-ingot
 * pairs and caches the result per side against the RecipeManager it came from. installSmelting()
 * rebuilds the recipes that smelt each purified stage back into ingots, plus optional bonus nugget
 * recipes; server, datapack and tag events trigger it or clear the caches.
 */
package rensator;

import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.crafting.PartialNBTIngredient;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.content.InfernalBonusRecipe;

import rensator.compat.MagicIntegration;

/**
 * Purification, from any discovered smeltable ore through six purified stages. Driven by
 * {@link MachineEntity} in three channels. The purified smelting recipes are built in code so
 * they follow whatever ores the loaded smelting recipes provide.
 */
@Mod.EventBusSubscriber(modid = "rensator")
public final class OreProcessing {

    /**
     * One processing tick for an incinerator, purifier or the blood-powered processor: pays the
     * channel's cost, advances progress and, after 60 paid ticks, moves the purified result out.
     */
    public static void tick(MachineEntity machine) {
        // pullMana is called with 5000 on every botanical purifier tick, even when there is
        // nothing to process.
        if (machine.kind == MachineKind.BOTANICAL_PURIFIER) {
            MagicIntegration.pullMana(machine, 5000);
        }
        ItemStack input = machine.inventory.getStackInSlot(0);
        ItemStack output = output(input, machine.kind, machine.m_58904_());
        // An input with no valid next stage clears the job; changed() runs only if there was
        // progress or a stored job, so an idle machine does not call it every tick.
        if (output.m_41619_()) {
            machine.active = false;
            machine.lastJobInput = ItemStack.f_41583_;
            if (machine.progress != 0 || machine.state.m_128441_("job")) {
                machine.progress = 0;
                machine.state.m_128473_("job");
                machine.changed();
            }
            return;
        }
        // The simulated insert must leave nothing behind; a full or mismatched output slot pauses
        // the machine but keeps its progress.
        if (!machine.inventory.insertItem(1, output, true).m_41619_()) {
            machine.active = false;
            return;
        }
        // Record the job's input in `state`; progress only resets when the stored fingerprint differs.
        if (machine.lastJobInput.m_41619_() || !ItemStack.m_150942_(input, machine.lastJobInput)
                || !machine.state.m_128441_("job")) {
            // The cheap comparison against lastJobInput skips building NBT on most ticks. When
            // lastJobInput is empty, the fingerprint is rebuilt and compared with the saved job,
            // so progress survives if the same item is still in the slot.
            CompoundTag fingerprint = input.m_255036_(1).m_41739_(new CompoundTag());
            machine.lastJobInput = input.m_255036_(1);
            if (!fingerprint.equals(machine.state.m_128469_("job"))) {
                machine.progress = 0;
                machine.state.m_128365_("job", fingerprint);
                machine.changed();
            }
        }
        int stage = ((PurifiedOreItem) output.m_41720_()).stage;
        // reprocess is read from the output's ledger, which output() has already incremented, so
        // it counts the pass being made now.
        int reprocess = output.m_41783_().m_128465_("passes")[index(machine.kind)];
        boolean paid;
        if (machine.kind == MachineKind.IGNIS_INCINERATOR) {
            // For example, an output at stage 2 with 2 incinerator passes costs max(1, 2 + 4) = 6
            // ignis per tick; the floor of 1 matters only when both terms are 0.
            int cost = Math.max(1, stage + 2 * reprocess);
            paid = machine.aspects.amount(MachineLogic.aspect("ignis")) >= cost;
            if (paid) {
                machine.extract(MachineLogic.aspect("ignis"), cost, false);
            }
        } else if (machine.kind == MachineKind.BOTANICAL_PURIFIER) {
            // For example, stage 2 with reprocess 1 costs 300 + 1500 = 1800 mana per tick.
            int cost = stage * 150 + 1500 * reprocess;
            paid = machine.mana >= cost;
            if (paid) {
                machine.mana -= cost;
            }
        } else {
            // For example, stage 2 with reprocess 1 asks payBlood for 200 + 1000 = 1200.
            paid = MagicIntegration.payBlood(machine, stage * 100 + 1000 * reprocess);
        }
        // active follows payment, so an unpaid tick shows the machine idle while keeping its
        // progress.
        machine.active = paid;
        if (!paid) {
            return;
        }
        machine.progress++;
        machine.changed();
        // At 60 paid ticks one input item is consumed and this tick's output is inserted into slot
        // 1, the slot the simulated insert checked.
        if (machine.progress >= 60) {
            machine.inventory.extractItem(0, 1, false);
            machine.inventory.insertItem(1, output, false);
            machine.progress = 0;
            machine.state.m_128473_("job");
            machine.lastJobInput = ItemStack.f_41583_;
        }
    }

    /**
     * Maps each machine kind to its slot in the passes ledger: incinerator 0, botanical purifier
     * 1, every other kind 2.
     */
    private static int index(MachineKind kind) {
        return kind == MachineKind.IGNIS_INCINERATOR ? 0
                : kind == MachineKind.BOTANICAL_PURIFIER ? 1 : 2;
    }

    /**
     * The next purified stage of the stack for this machine's channel, or empty. Each channel may
     * be used at most twice, and the last stage cannot be processed further.
     */
    public static ItemStack output(ItemStack stack, MachineKind kind, Level level) {
        int stage = 0;
        int[] passes = new int[3];
        ItemStack raw;
        // A purified stack with no tag, or whose stage field is 5 or more, yields nothing.
        if (stack.m_41720_() instanceof PurifiedOreItem pure) {
            if (pure.stage >= 5 || !stack.m_41782_()) {
                return ItemStack.f_41583_;
            }
            stage = pure.stage + 1;
            int[] stored = stack.m_41783_().m_128465_("passes");
            // Only the first three stored counters are copied; a shorter array leaves the rest at
            // zero.
            System.arraycopy(stored, 0, passes, 0, Math.min(3, stored.length));
            // Each counter must lie in 0..2 and the counters must sum to the new stage. For
            // example, an input whose stage field is 2 gives stage 3, so its counters must sum to
            // 3.
            if (Arrays.stream(passes).anyMatch(n -> n < 0 || n > 2)
                    || Arrays.stream(passes).sum() != stage) {
                return ItemStack.f_41583_; // an inconsistent ledger is a corrupted one
            }
            raw = ingot(stack);
        } else {
            raw = smeltableOre(stack, level);
        }
        // A channel that already has two passes is refused, so at most six passes fit across the
        // three channels.
        if (raw.m_41619_() || passes[index(kind)] >= 2) {
            return ItemStack.f_41583_;
        }
        passes[index(kind)]++;
        // The result carries the ingot's registry id and the incremented ledger; the ingot id is
        // copied unchanged from stage to stage.
        ItemStack result = new ItemStack(TechRegistry.item("purified_ore_" + (stage + 1)));
        result.m_41784_().m_128359_("ingot",
                ForgeRegistries.ITEMS.getKey(raw.m_41720_()).toString());
        result.m_41784_().m_128385_("passes", passes);
        return result;
    }

    /** The ingot a discovered ore smelts into, or empty. */
    private static ItemStack smeltableOre(ItemStack stack, Level level) {
        if (level == null || stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        // Only items the smelting scan has already mapped count as ore, and the result is always a
        // single ingot.
        Item ingot = discovered(level).oreToIngot().get(stack.m_41720_());
        return ingot == null ? ItemStack.f_41583_ : new ItemStack(ingot);
    }

    public static ItemStack ingot(ItemStack stack) {
        if (!stack.m_41782_()) {
            return ItemStack.f_41583_;
        }
        // An id string that m_135820_ cannot parse, or one that is not registered, gives an empty
        // stack.
        ResourceLocation id = ResourceLocation.m_135820_(stack.m_41783_().m_128461_("ingot"));
        return id != null && ForgeRegistries.ITEMS.containsKey(id)
                ? new ItemStack(ForgeRegistries.ITEMS.getValue(id)) : ItemStack.f_41583_;
    }

    /**
     * Smelting recipes that turn a forge ore or raw material into a forge ingot.
     *
     *   oreToIngot     smeltable ore            -> its ingot
     *   oresByIngotId  an ingot's ores, sorted
     *   ingotById      ingot id                 -> item
     */
    public record DiscoveredOres(Map<Item, Item> oreToIngot,
                                 Map<String, List<Item>> oresByIngotId,
                                 Map<String, Item> ingotById) {
    }

    /**
     * The weak reference lets an entry be matched to its manager by identity without keeping a
     * replaced RecipeManager alive.
     */
    private record CachedOres(WeakReference<RecipeManager> manager, DiscoveredOres data) {
    }

    /** Per-side caches, valid for the recipe manager they were built from. */
    private static volatile CachedOres serverCache;

    private static volatile CachedOres clientCache;

    /** Dropped when tags update and when the server stops. */
    public static void invalidateCache() {
        // Clearing both caches makes the next discovered() call on each side rescan.
        serverCache = null;
        clientCache = null;
    }

    private static boolean isOreOrRaw(ItemStack stack) {
        // Matches only tags in the forge namespace whose path starts with ores/ or raw_materials/.
        return !stack.m_41619_() && stack.m_204131_()
                .anyMatch(tag -> tag.f_203868_().m_135827_().equals("forge")
                        && (tag.f_203868_().m_135815_().startsWith("ores/")
                        || tag.f_203868_().m_135815_().startsWith("raw_materials/")));
    }

    private static boolean isIngot(ItemStack stack) {
        return !stack.m_41619_() && stack.m_204131_()
                .anyMatch(tag -> tag.f_203868_().m_135827_().equals("forge")
                        && tag.f_203868_().m_135815_().startsWith("ingots/"));
    }

    private static DiscoveredOres scanSmelting(RecipeManager manager, RegistryAccess access) {
        IdentityHashMap<Item, Item> oreToIngot = new IdentityHashMap<>();
        TreeMap<String, LinkedHashSet<Item>> oresByIngotSet = new TreeMap<>();
        TreeMap<String, Item> ingotById = new TreeMap<>();

        // Only each recipe's first ingredient is examined, and the first recipe to claim an item
        // wins; a later recipe mapping the same ore to another ingot is ignored.
        for (SmeltingRecipe recipe : manager.m_44013_(RecipeType.f_44108_)) {
            ResourceLocation rid = recipe.m_6423_();
            if (rid.m_135827_().equals("rensator")
                    && rid.m_135815_().startsWith("purified/")) {
                continue;                                   // our own purification ladder
            }
            ItemStack result = recipe.m_8043_(access);
            if (!isIngot(result)) {
                continue;
            }
            NonNullList<Ingredient> ingredients = recipe.m_7527_();
            if (ingredients.isEmpty()) {
                continue;
            }
            Ingredient ing = ingredients.get(0);
            Item ingotItem = result.m_41720_();
            ResourceLocation ingotKey = ForgeRegistries.ITEMS.getKey(ingotItem);
            if (ingotKey == null) {
                continue;
            }
            String ingotId = ingotKey.toString();
            for (ItemStack candidate : ing.m_43908_()) {
                if (candidate.m_41619_()) {
                    continue;
                }
                Item item = candidate.m_41720_();
                if (oreToIngot.containsKey(item) || !isOreOrRaw(candidate)) {
                    continue;
                }
                // Testing a fresh stack of the item rejects candidates that the ingredient accepts
                // only with the NBT or count of the listed stack.
                if (ing.test(new ItemStack(item))) {
                    oreToIngot.put(item, ingotItem);
                    ingotById.put(ingotId, ingotItem);
                    oresByIngotSet.computeIfAbsent(ingotId, k -> new LinkedHashSet<>()).add(item);
                }
            }
        }

        // Each set becomes a list sorted by registry id, so the order does not depend on recipe
        // iteration; the TreeMaps already order the ingot ids.
        TreeMap<String, List<Item>> oresByIngotId = new TreeMap<>();
        for (Map.Entry<String, LinkedHashSet<Item>> e : oresByIngotSet.entrySet()) {
            ArrayList<Item> list = new ArrayList<>(e.getValue());
            list.sort(Comparator.comparing(it -> String.valueOf(ForgeRegistries.ITEMS.getKey(it))));
            oresByIngotId.put(e.getKey(), Collections.unmodifiableList(list));
        }

        return new DiscoveredOres(
                Collections.unmodifiableMap(oreToIngot),
                Collections.unmodifiableMap(oresByIngotId),
                Collections.unmodifiableMap(ingotById));
    }

    public static DiscoveredOres discovered(Level level) {
        if (level == null) {
            return new DiscoveredOres(Map.of(), Map.of(), Map.of());
        }
        RecipeManager manager = level.m_7465_();
        boolean client = level.f_46443_;
        CachedOres cached = client ? clientCache : serverCache;
        // A hit needs the very same RecipeManager instance; a new manager, or one already
        // collected, forces a rescan.
        if (cached != null && cached.manager.get() == manager) {
            return cached.data;
        }
        DiscoveredOres built = scanSmelting(manager, level.m_9598_());
        CachedOres entry = new CachedOres(new WeakReference<>(manager), built);
        if (client) {
            clientCache = entry;
        } else {
            serverCache = entry;
        }
        return built;
    }

    /** Installs the purification recipes once the server has started. */
    @SubscribeEvent
    public static void started(ServerStartedEvent e) {
        installSmelting(e.getServer());
    }

    /** Reinstalls the purification recipes after a datapack reload. */
    @SubscribeEvent
    public static void reload(OnDatapackSyncEvent e) {
        if (e.getPlayer() == null) {
            installSmelting(e.getPlayerList().m_7873_()); // /reload, not login
        }
    }

    /** Ore discovery depends on tags, so the cache is rebuilt when they change. */
    @SubscribeEvent
    public static void tagsUpdated(TagsUpdatedEvent e) {
        invalidateCache();
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent e) {
        invalidateCache();
    }

    /**
     * Rebuilds the purification ladder: each of the six purified stages of a discovered ingot
     * smelts, by NBT match, into stage + 2 ingots. With the smelting bonus enabled, infernal
     * bonus nugget recipes are added for the known metals whose nugget exists.
     */
    public static void installSmelting(MinecraftServer server) {
        ServerLevel level = server.m_129783_();
        RecipeManager manager = server.m_129894_();

        // The scan skips purified recipes and runs on the manager before the new ladder is added,
        // so the ladder never feeds the ore discovery.
        DiscoveredOres scanned = scanSmelting(manager, level.m_9598_());

        ArrayList<Recipe<?>> recipes = new ArrayList<>();
        // Every existing recipe is kept except this mod's purified and infernal_bonus ones, which
        // are rebuilt below, so repeated installs replace them rather than duplicate them.
        for (Recipe<?> recipe : manager.m_44051_()) {
            if (recipe.m_6423_().m_135827_().equals("rensator")
                    && (recipe.m_6423_().m_135815_().startsWith("purified/")
                    || recipe.m_6423_().m_135815_().startsWith("infernal_bonus/"))) {
                continue;                                   // ours are being rebuilt
            }
            recipes.add(recipe);
        }
        for (Map.Entry<String, Item> entry : scanned.ingotById().entrySet()) {
            for (int stage = 0; stage < 6; stage++) {
                CompoundTag tag = new CompoundTag();
                tag.m_128359_("ingot", entry.getKey());
                ResourceLocation id = Rensator.id(
                        "purified/" + entry.getKey().replace(':', '/') + "/" + (stage + 1));
                // For example, ingot id minecraft:iron_ingot at stage 0 gives recipe
                // purified/minecraft/iron_ingot/1, turning purified_ore_1 tagged with that id into
                // 2 ingots; stage 5 yields 7.
                recipes.add(new SmeltingRecipe(id, "rensator:purified",
                        CookingBookCategory.MISC,
                        PartialNBTIngredient.of(TechRegistry.item("purified_ore_" + (stage + 1)), tag),
                        new ItemStack(entry.getValue(), stage + 2), 1.0F, 200));
            }
        }
        if (TechConfig.SMELTING_BONUS.get()) {
            for (String metal : new String[] { "gold", "iron", "cinnabar", "copper", "tin", "silver", "lead" }) {
                // Iron and gold use the vanilla nuggets, cinnabar uses quicksilver_drop, and the
                // other metals use a thaumcraft nugget named after them.
                String nugget = switch (metal) {
                    case "iron", "gold" -> "minecraft:" + metal + "_nugget";
                    case "cinnabar" -> "thaumcraft:quicksilver_drop";
                    default -> "thaumcraft:" + metal + "_nugget";
                };
                // A metal whose nugget item is not registered gets no bonus recipe.
                if (ForgeRegistries.ITEMS.containsKey(ResourceLocation.m_135820_(nugget))) {
                    JsonObject json = new JsonObject();
                    JsonObject input = new JsonObject();
                    input.addProperty("tag", "forge:ores/" + metal);
                    json.add("ingredient", input);
                    JsonObject result = new JsonObject();
                    result.addProperty("item", nugget);
                    json.add("result", result);
                    json.addProperty("base_count", 0);
                    json.addProperty("legacy_order", -100);
                    recipes.add(new InfernalBonusRecipe.Serializer()
                            .fromJson(Rensator.id("infernal_bonus/" + metal), json));
                }
            }
        }
        manager.m_44024_(recipes);

        // Storing this scan against the same manager spares discovered() a rescan on the server
        // until the manager changes or the cache is cleared.
        serverCache = new CachedOres(new WeakReference<>(manager), scanned);
    }

    private OreProcessing() {
    }
}
