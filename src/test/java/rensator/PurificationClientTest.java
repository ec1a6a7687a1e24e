/*
 * Client-side tests for purified ore. One checks the per-layer tint of the ore item. The other
 * checks the JEI categories, catalysts, recipe lists and ingredient entries, and when they refresh
 * as data reloads and smelting recipes change. Both open a client Host and reuse the item, stack
 * and smelting helpers of PurificationTest.
 */
package rensator;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import mezz.jei.StandInJei;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import rensator.client.RensatorJei.Processing;

class PurificationClientTest {
    @Test
    void purifiedOreTakesItsIngotsColour() {
        try (Host h = Host.client()) {
            PurificationTest.item("minecraft:gold_ingot", "ingots/gold");
            ItemStack ore = PurificationTest.pure(2, "minecraft:gold_ingot", 1, 1);
            // Layer 0 takes a colour tied to the ingot named in the stack's tag, 0xAAAA55 for
            // gold. Layer 1 stays white.
            assertEquals(0xAAAA55, h.client.itemColor(ore, 0));
            assertEquals(0xFFFFFF, h.client.itemColor(ore, 1));
            // An ingot id that this test never registered falls back to the fixed tint 0xB8A6CF.
            assertEquals(0xB8A6CF, h.client.itemColor(PurificationTest.pure(2, "minecraft:nothing", 1, 1), 0));
        }
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void jeiShowsEnabledProcessorsAndRefreshesOnce() {
        try (Host h = Host.client("jei", "botania")) {
            StandInJei jei = StandInJei.current();
            assertEquals(6, jei.subtypes.size());
            List<RecipeType<?>> types = List.copyOf(jei.categories.keySet());
            // With jei and botania loaded, exactly these two categories exist, in this order.
            assertEquals("[rensator:ignis_incinerator, rensator:botanical_purifier]", types.stream().map(RecipeType::getUid).toList().toString());
            // Each category's only catalyst is the item whose registry id equals the category uid.
            for (RecipeType<?> t : types)
                assertEquals(List.of(t.getUid()), jei.catalysts.get(t).stream().map(c -> ForgeRegistries.ITEMS.getKey(c.m_41720_())).toList());
            PurificationTest.smelting(h);
            h.tick(11);
            RecipeType inc = types.get(0);
            // After the iron smelting reload, six recipes are visible in each category and eight
            // ingredient entries exist.
            assertEquals(List.of(6, 6, 8), List.of(jei.visible(inc).size(), jei.visible(types.get(1)).size(), jei.ingredients.size()));
            assertTrue(jei.ingredients.containsKey("rensator:purified_ore_4:minecraft:iron_ingot[2, 2, 0]"));
            Processing first = (Processing) jei.visible(inc).get(0);
            // 120 matches the ignis a first incinerator pass drains in PurificationTest: 60 ticks
            // at 2 per tick.
            assertEquals(120, first.cost());
            assertEquals("{INPUT=[[1 minecraft:iron_ore, 1 minecraft:raw_iron]], OUTPUT=[[" + first.output() + "]]}", jei.layout(inc, first).toString());
            GuiGraphics g = new GuiGraphics();
            ((IRecipeCategory) jei.categories.get(types.get(1))).draw(jei.visible(types.get(1)).get(0), null, g, 0, 0);
            // The third thing drawn for the purifier category is its mana cost text.
            assertTrue(g.drawn.get(2).startsWith("text \"Cost: 90000 Mana\""), g.drawn.toString());
            h.server.reload();
            h.tick(11);
            PurificationTest.smelt(h, "copper_ingot", Ingredient.m_43929_(PurificationTest.item("copper_ore", "ores/copper")), PurificationTest.item("copper_ingot", "ingots/copper"));
            h.tick(11);
            // A smelting recipe added without a reload leaves JEI untouched, so the counts stay 6,
            // 6, 8.
            assertEquals(List.of(6, 6, 8), List.of(jei.recipes.get(inc).size(), jei.visible(inc).size(), jei.ingredients.size()));
            h.server.reload();
            h.tick(11);
            // Only the next reload picks up copper. The incinerator list triples to 18, 12 of them
            // visible, and ingredient entries double to 16.
            assertEquals(List.of(18, 12, 16), List.of(jei.recipes.get(inc).size(), jei.visible(inc).size(), jei.ingredients.size()));
        }
    }
}
