/*
 * Checks what loading the mod produces: registry entry counts under the rensator namespace, config
 * values corrected at load, research categories that depend on the loaded mods, the creative tab's
 * item order, and machine and HUD behaviour that follows config values.
 */
package rensator;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.stream.Stream;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.*;
import net.minecraftforge.registries.*;
import org.junit.jupiter.api.Test;
import thaumcraft.api.ThaumcraftApi;
import thaumcraft.api.research.ResearchCategories;

class ModStartTest {
    /**
     * Counts only registry keys whose namespace check matches "rensator", so entries from other
     * loaded mods are left out.
     */
    static long count(IForgeRegistry<?> registry) { return registry.getKeys().stream().filter(k -> k.m_135827_().equals("rensator")).count(); }

    @Test
    void loaderBuildsTheMod() {
        // Set before the Host starts; after loading, the value reads 16.
        TechConfig.HUD_X.set(99);
        try (Host h = Host.client("bloodmagic")) {
            // The order is blocks, items, block-entity types, menus, fluids, fluid types and
            // creative tabs.
            assertEquals(List.of(47L, 72L, 2L, 1L, 2L, 1L, 1L), Stream.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.BLOCK_ENTITY_TYPES, ForgeRegistries.MENU_TYPES,
                ForgeRegistries.FLUIDS, ForgeRegistries.get(ForgeRegistries.Keys.FLUID_TYPES), ForgeRegistries.get(Registries.f_279569_)).map(ModStartTest::count).toList());
            assertEquals(List.of(16, 16), List.of(TechConfig.HUD_X.get(), RitualLogic.definitions().size()));
            assertEquals(40, DynamoFuels.energy("potentia", h.place(MachineKind.ESSENTIA_DYNAMO, Host.FLOOR, Direction.UP)));
            // With only Blood Magic loaded, the Botania category is off and the Blood Magic one is
            // on.
            assertEquals(List.of(false, true), Stream.of("BOTANIA", "BLOODMAGIC").map(m -> ResearchCategories.isEnabled("rensator:" + m)).toList());
            var wand = ThaumcraftApi.createWand("rensator:electric", "thaumium", false, false);
            // A wand left in player slot 8 gains the rensatorEnergy tag after a single tick.
            h.player.m_150109_().f_35974_.set(8, wand); h.tick(1); assertTrue(wand.m_41783_().m_128441_("rensatorEnergy"));
            assertTrue(h.server.m_129894_().m_44051_().stream().anyMatch(r -> r.m_6423_().equals(Rensator.id("infernal_bonus/copper"))));
            // login sync through the channel
            assertTrue(h.client.f_91074_.getPersistentData().m_128441_("rensator"));
        }
    }

    @Test
    void creativeTabListsEnabledItems() {
        for (String mod : new String[] {"", "botania"}) {
            // An empty string stands for "no extra mod": kinds with no dependency are always
            // listed, and a kind with a dependency is listed only when that mod is loaded.
            var expected = new ArrayList<>(Stream.of(MachineKind.values()).filter(k -> k.dependency.isEmpty() || k.dependency.equals(mod)).map(MachineKind::id).toList());
            expected.addAll(List.of("quantized_glass", "quantized_glass_pane", "basalt"));
            // the six purified ores are the last materials
            expected.addAll(new ArrayList<>(TechRegistry.MATERIALS.keySet()).subList(0, 20));
            if (!mod.isEmpty()) expected.add("mana_condensate_bucket");
            // The wand must come last, and the check below reads its "rod" tag.
            expected.add("wand_casting");
            try (Host h = mod.isEmpty() ? Host.server() : Host.server(mod)) {
                var tab = ForgeRegistries.get(Registries.f_279569_).getValue(Rensator.id("rensator")).displayItems(new CreativeModeTab.ItemDisplayParameters(false));
                assertEquals(expected, tab.stream().map(s -> ForgeRegistries.ITEMS.getKey(s.m_41720_()).m_135815_()).toList());
                assertEquals("rensator:electric", tab.get(tab.size() - 1).m_41783_().m_128461_("rod"));
            }
        }
    }

    @Test
    void configDrivesMachinesAndHud() {
        try (Host h = Host.client()) {
            // A value of 0 is not kept; the setting reads back as 1,000,000.
            TechConfig.CONDENSER.set(0); assertEquals(1_000_000, TechConfig.CONDENSER.get());
            TechConfig.CONDENSER.set(1000);
            var condenser = h.place(MachineKind.ENERGY_CONDENSER, Host.FLOOR, Direction.UP);
            condenser.energy = 2500; h.tick(3);
            // With 2500 energy and a cost of 1000, the condenser makes 2 and keeps 500.
            assertEquals(List.of(2, 500), List.of(condenser.amount(), condenser.energy));
            TechConfig.HUD_X.set(300); TechConfig.HUD_Y.set(4097);
            // HUD_X 300 is used as is, while HUD_Y 4097 is drawn at y 75.
            assertTrue(h.client.renderHud().toString().startsWith("blit rensator:textures/models/hud.png 300,75 "));
            TechConfig.HUD.set(false); assertEquals("", h.client.renderHud().toString());
        }
    }
}
