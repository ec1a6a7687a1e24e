/*
 * Server-side tests of ore purification. Three machines each raise one counter in a purified ore's
 * passes array, paying in ignis essentia, Botania mana or Blood Magic essence, and a finished ore
 * smelts into several ingots. Static helpers register tagged items, add smelting recipes, build
 * purified stacks and push a stack through a machine; PurificationClientTest reuses them. Other
 * tests check which inputs a channel accepts, how jobs stall or restart, and when generated
 * recipes and the ore-to-ingot cache are rebuilt.
 */
package rensator;

import static net.minecraft.core.Direction.UP;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import vazkii.botania.api.mana.ManaPool;
import vazkii.botania.forge.ForgeCommonInitializer;
import wayoftime.bloodmagic.core.data.SoulNetwork;
import wayoftime.bloodmagic.util.helper.NetworkHelper;

class PurificationTest {
    /**
     * These are registered when the class loads. RAW is linked to iron only through its
     * forge:raw_materials/iron tag, which the iron_from_raw recipe matches.
     */
    static final Item ORE = item("iron_ore", "ores/iron"), RAW = item("raw_iron", "raw_materials/iron"), INGOT = item("iron_ingot", "ingots/iron");

    static TagKey<Item> tag(String path) { return TagKey.m_203882_(ForgeRegistries.Keys.ITEMS, new ResourceLocation("forge", path)); }

    /**
     * Each item carries exactly one forge tag, so tag-based ingredients and ore discovery can find
     * it.
     */
    static Item item(String id, String tag) {
        Item item = new Item(new Item.Properties()).addTag(tag(tag));
        ForgeRegistries.ITEMS.register(new ResourceLocation(id), item);
        return item;
    }

    static void smelt(Host h, String id, Ingredient in, Item out) {
        // Adds a smelting recipe worth 1 experience with a 200-tick cook. Generated purification
        // recipes and the discovery cache only see it after a reload or a tags event.
        h.server.m_129894_().add(new SmeltingRecipe(new ResourceLocation(id), "", CookingBookCategory.MISC, in, new ItemStack(out), 1, 200));
    }

    /** Iron ore and (by tag) raw iron smelt into iron ingots; the data pack is reloaded. */
    static void smelting(Host h) {
        smelt(h, "iron_ingot", Ingredient.m_43929_(ORE), INGOT);
        smelt(h, "iron_from_raw", Ingredient.m_204132_(tag("raw_materials/iron")), INGOT);
        h.server.reload();
    }

    /** A hopper puts the stack in, a tube gives ignis each tick, a hopper takes the result out. */
    static ItemStack run(Host h, MachineEntity m, ItemStack in, int ignis) {
        IItemHandler items = m.getCapability(ForgeCapabilities.ITEM_HANDLER, UP).resolve().get();
        // The machine must accept the whole stack, leaving an empty remainder.
        assertTrue(items.insertItem(0, in, false).m_41619_());
        // Ignis is added before each of the 60 ticks. Callers pass 0 for the mana and blood
        // machines, which pay from elsewhere.
        for (int i = 0; i < 60; i++, h.tick(1)) m.addEssentia(MachineLogic.aspect("ignis"), ignis, UP);
        // An empty input slot proves one job finished within the 60 ticks.
        assertTrue(m.inventory.getStackInSlot(0).m_41619_());
        return items.extractItem(1, 64, false);
    }

    /**
     * For example, pure(2, "minecraft:iron_ingot", 1, 1) gives purified_ore_2 with passes [1, 1].
     * The stage number and the array are set independently, so tests can build mismatched stacks.
     */
    static ItemStack pure(int n, String ingot, int... passes) {
        ItemStack s = Host.stack("purified_ore_" + n, 1);
        s.m_41784_().m_128359_("ingot", ingot);
        s.m_41784_().m_128385_("passes", passes);
        return s;
    }

    /**
     * Expected strings use the form "item-path ingot[passes]".
     */
    static void assertOre(String expected, ItemStack s) {
        assertEquals(expected, ForgeRegistries.ITEMS.getKey(s.m_41720_()).m_135815_() + " " + s.m_41783_().m_128461_("ingot")
                + Arrays.toString(s.m_41783_().m_128465_("passes")));
    }

    static List<String> ids(Host h) { return h.server.m_129894_().m_44051_().stream().map(r -> r.m_6423_().m_135815_()).toList(); }

    @Test
    void oreClimbsThroughTheThreeChannels() {
        try (Host h = Host.server("botania", "bloodmagic")) {
            smelting(h);
            MachineEntity inc = h.place(MachineKind.IGNIS_INCINERATOR, Host.FLOOR, UP);
            MachineEntity pur = h.place(MachineKind.BOTANICAL_PURIFIER, Host.FLOOR.m_7918_(3, 0, 0), UP);
            MachineEntity inf = h.place(MachineKind.SANGUINE_INFUSER, Host.FLOOR.m_7918_(-3, 0, 0), UP);
            BlockPos at = pur.m_58899_().m_7494_();
            h.level.m_7731_(at, ForgeCommonInitializer.MANA_POOL.get().m_49966_(), 3);
            ManaPool pool = (ManaPool) h.level.m_7702_(at);
            pool.receiveMana(200_000);
            SoulNetwork lp = NetworkHelper.getSoulNetwork(h.player.m_20148_()).setCurrentEssence(100_000);

            // 2 ignis for 60 ticks is 120, exactly a first incinerator pass, so the buffer ends
            // empty.
            ItemStack s = run(h, inc, new ItemStack(ORE), 2);
            assertOre("purified_ore_1 minecraft:iron_ingot[1, 0, 0]", s);
            assertEquals(0, inc.amount());
            // In every output asserted here, the stage number equals the sum of the passes array.
            assertOre("purified_ore_2 minecraft:iron_ingot[1, 1, 0]", s = run(h, pur, s, 0));
            // The purifier spends 1650 mana per tick, 99,000 over 60 ticks. The sum counts mana
            // held in the machine and mana left in the pool above it.
            assertEquals(200_000 - 60 * 1650, pur.mana + pool.getCurrentMana());
            assertOre("purified_ore_3 minecraft:iron_ingot[1, 1, 1]", s = run(h, inf, s, 0));
            // The infuser draws 1200 LP per tick from the player's soul network, 72,000 of the
            // 100,000.
            assertEquals(100_000 - 60 * 1200, lp.getCurrentEssence());
            // A second incinerator pass costs 7 per tick, 420 in all, again fully spent.
            assertOre("purified_ore_4 minecraft:iron_ingot[2, 1, 1]", s = run(h, inc, s, 7));
            assertEquals(0, inc.amount());
            // The incinerator hands back the stage-4 ore unaccepted, a remainder count of 1.
            assertEquals(1, inc.getCapability(ForgeCapabilities.ITEM_HANDLER, UP).resolve().get().insertItem(0, s, false).m_41613_());
            h.level.m_7731_(at = Host.FLOOR.m_7918_(0, 1, -3), Blocks.FURNACE.m_49966_(), 3);
            IItemHandler furnace = h.level.m_7702_(at).getCapability(ForgeCapabilities.ITEM_HANDLER, UP).resolve().get();
            furnace.insertItem(0, s, false);
            furnace.insertItem(1, new ItemStack(Items.f_42585_), false);
            h.tick(200);
            // One stage-4 ore cooks into 5 iron ingots in a single 200-tick smelt.
            assertEquals("5 minecraft:iron_ingot", furnace.getStackInSlot(2).toString());
        }
    }

    @Test
    void ledgerAndChannelRules() {
        try (Host h = Host.server()) {
            smelting(h);
            MachineKind inc = MachineKind.IGNIS_INCINERATOR, pur = MachineKind.BOTANICAL_PURIFIER;
            // Raw iron enters the purifier channel directly, as stage 1 with passes [0, 1, 0].
            assertOre("purified_ore_1 minecraft:iron_ingot[0, 1, 0]", OreProcessing.output(new ItemStack(RAW), pur, h.level));
            // A two-element array is read as three counters with the third at 0, so [1, 1] through
            // the incinerator becomes [2, 1, 0].
            assertOre("purified_ore_3 minecraft:iron_ingot[2, 1, 0]", OreProcessing.output(pure(2, "minecraft:iron_ingot", 1, 1), inc, h.level));
            // Through the purifier, [2, 0, 0] also reaches [2, 1, 0], yet the incinerator refuses
            // that same stack below.
            assertOre("purified_ore_3 minecraft:iron_ingot[2, 1, 0]", OreProcessing.output(pure(2, "minecraft:iron_ingot", 2, 0, 0), pur, h.level));
            // The incinerator refuses each of these: an ingot, an ore with no tag, an incinerator
            // count already at 2, a stage that disagrees with its passes, a third counter of 3,
            // and an unregistered ingot.
            for (ItemStack refused : new ItemStack[] { new ItemStack(INGOT), Host.stack("purified_ore_1", 1), pure(2, "minecraft:iron_ingot", 2, 0, 0),
                    pure(2, "minecraft:iron_ingot", 1, 0, 0), pure(3, "minecraft:iron_ingot", 0, 0, 3), pure(2, "minecraft:nothing", 0, 1, 1) })
                assertTrue(OreProcessing.output(refused, inc, h.level).m_41619_(), refused.toString());
        }
    }

    @Test
    void unpaidBlockedAndChangedJobs() {
        try (Host h = Host.server("bloodmagic")) {
            smelting(h);
            MachineEntity inc = h.place(MachineKind.IGNIS_INCINERATOR, Host.FLOOR, UP);
            var ignis = MachineLogic.aspect("ignis");
            inc.inventory.insertItem(0, new ItemStack(ORE), false);
            inc.addEssentia(ignis, 1, UP);
            h.tick(1);
            // One ignis does not start the job. Progress stays 0 and the essentia is kept.
            assertEquals(List.of(0, 1), List.of(inc.progress, inc.amount()));
            inc.addEssentia(ignis, 9, UP);
            h.tick(6);
            inc.inventory.insertItem(0, new ItemStack(ORE), false);
            inc.addEssentia(ignis, 2, UP);
            h.tick(1);
            // Twelve ignis in total has bought six steps with nothing left. A second ore stacked
            // onto the input keeps the running job.
            assertEquals(List.of(6, 0), List.of(inc.progress, inc.amount()));
            inc.inventory.setStackInSlot(1, new ItemStack(INGOT));
            inc.addEssentia(ignis, 2, UP);
            h.tick(1);
            // An ingot sitting in output slot 1 blocks the job. Progress holds at 6 and the new
            // ignis stays stored.
            assertEquals(List.of(6, 2), List.of(inc.progress, inc.amount()));
            inc.inventory.setStackInSlot(1, ItemStack.f_41583_);
            inc.inventory.setStackInSlot(0, new ItemStack(RAW));
            h.tick(1);
            // Swapping the input for raw iron restarts the job, so progress is 1, not 7.
            assertEquals(1, inc.progress);
            inc.inventory.setStackInSlot(0, ItemStack.f_41583_);
            h.tick(1);
            // An empty input resets progress to 0.
            assertEquals(0, inc.progress);

            MachineEntity inf = h.place(MachineKind.SANGUINE_INFUSER, Host.FLOOR.m_7918_(3, 0, 0), UP);
            SoulNetwork lp = NetworkHelper.getSoulNetwork(h.player.m_20148_()).setCurrentEssence(999);
            inf.inventory.insertItem(0, new ItemStack(ORE), false);
            h.tick(1);
            // At 999 LP the infuser cannot start. At exactly 1000 it takes one step and drains the
            // network to 0, and the second tick stalls unpaid.
            assertEquals(0, inf.progress);
            lp.setCurrentEssence(1000);
            h.tick(2);
            assertEquals(List.of(1, 0), List.of(inf.progress, lp.getCurrentEssence()));
        }
    }

    @Test
    void recipesInstalledOnceAndCacheDropped() {
        try (Host h = Host.server()) {
            // Seven infernal_bonus recipes exist before any smelting recipe is known.
            assertEquals("[infernal_bonus/gold, infernal_bonus/iron, infernal_bonus/cinnabar, infernal_bonus/copper, infernal_bonus/tin, infernal_bonus/silver, infernal_bonus/lead]", ids(h).toString());
            smelting(h);
            h.server.reload();
            // The two hand-added recipes come first, followed by generated
            // purified/namespace/ingot/stage recipes. The extra reload adds no duplicates.
            assertEquals(List.of("iron_ingot", "iron_from_raw", "purified/minecraft/iron_ingot/1", "purified/minecraft/iron_ingot/2"), ids(h).subList(0, 4));
            assertEquals(15, ids(h).size());
            TechConfig.SMELTING_BONUS.set(false);
            h.server.reload();
            // Turning the smelting bonus off removes seven recipes, leaving 8.
            assertEquals(8, ids(h).size());

            assertEquals(2, OreProcessing.discovered(h.level).oreToIngot().size());
            Item goldOre = item("gold_ore", "ores/gold"), gold = item("gold_ingot", "ingots/gold"), goldRaw = item("raw_gold", "raw_materials/gold");
            smelt(h, "gold_ingot", Ingredient.m_43929_(goldOre, ORE), gold);
            // The new gold recipe goes unseen until a tags event rebuilds the cache.
            assertEquals(2, OreProcessing.discovered(h.level).oreToIngot().size());
            MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD));
            // ORE stays mapped to iron even though the gold recipe also lists it.
            assertEquals(Map.of(ORE, INGOT, RAW, INGOT, goldOre, gold), OreProcessing.discovered(h.level).oreToIngot());
            smelt(h, "gold_from_raw", Ingredient.m_43929_(goldRaw), gold);
            // Stopping the server drops the cache, so the next query rediscovers everything,
            // including gold_from_raw.
            h.server.stop();
            assertEquals(List.of(goldOre, goldRaw), OreProcessing.discovered(h.level).oresByIngotId().get("minecraft:gold_ingot"));
        }
    }
}
