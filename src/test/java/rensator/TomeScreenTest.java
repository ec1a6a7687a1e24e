/*
 * Drives the ritual tome screen end to end on a client Host. A ritual_tome in the main hand is
 * used, and the resulting RitualTomeScreen is rendered as text lines, one line per draw call.
 * Calls to m_6375_ at given coordinates then move between tabs, entries and page spreads. Each
 * renderScreen reflects the state the earlier calls left behind, so the order of the calls
 * matters.
 */
package rensator;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import org.junit.jupiter.api.Test;
import rensator.client.RitualTomeScreen;

class TomeScreenTest {
    @Test
    void tomeOpensTabsEntriesAndPages() {
        try (Host host = Host.client()) {
            var mc = host.client;
            host.player.m_21008_(InteractionHand.MAIN_HAND, Host.stack("ritual_tome", 1));
            host.tick(1);
            assertEquals(InteractionResult.SUCCESS, mc.f_91072_.m_233721_(mc.f_91074_, InteractionHand.MAIN_HAND));
            var tome = assertInstanceOf(RitualTomeScreen.class, mc.f_91080_);
            // Rendering with 225,96 draws eight tab buttons at x 201. It also draws the Crystals
            // row at y 94 in #1A44CC, against #201810 for the rows beside it. Later renders pass
            // 0,0, and no row there gets that colour.
            List<String> drawn = mc.renderScreen(225, 96).drawn;
            assertEquals(8, drawn.stream().filter(s -> s.matches("blit rensator:textures/gui/tomebuttonsritual.png 201,\\d+ to .* uv 0,\\d+")).count());
            assertTrue(drawn.containsAll(List.of("text \"Introduction\" 222,64 #342B1D", "text \"Rituals\" 222,80 #201810",
                    "text \"Crystals\" 222,94 #1A44CC", "text \"Catalysts\" 222,108 #201810")), drawn.toString());

            // At the Crystals row, a third argument of 1 is refused and 0 is accepted. The
            // accepted call opens a single page with ten slot blits and five item positions; the
            // last, at 399,129, holds one of the five crystal items.
            assertFalse(tome.m_6375_(225, 96, 1));
            assertTrue(tome.m_6375_(225, 96, 0));
            drawn = mc.renderScreen(0, 0).drawn;
            assertEquals(10, drawn.stream().filter(s -> s.startsWith("blit rensator:textures/gui/slot.png")).count());
            assertEquals(List.of("333,111", "351,111", "333,129", "351,129", "399,129"),
                    drawn.stream().filter(s -> s.startsWith("item ")).map(s -> s.substring(s.lastIndexOf(' ') + 1)).toList());
            assertTrue(drawn.stream().anyMatch(s -> s.matches("item rensator:(earth|fire|water|light|dark)_crystal 399,129")));
            assertTrue(drawn.contains("text \"1 / 1\" 305,283 #342B1D"), drawn.toString());
            // With only one page, no nextprevious arrow is drawn at all.
            assertFalse(drawn.stream().anyMatch(s -> s.contains("nextprevious")));

            // 205,81 picks the tab at that height, and 225,84 opens its first entry, Black Hole I.
            // That entry spans three spreads, with the forward arrow at 412 to 428 by 282 to 292.
            assertTrue(tome.m_6375_(205, 81, 0));
            assertTrue(tome.m_6375_(225, 84, 0));
            drawn = mc.renderScreen(0, 0).drawn;
            assertTrue(drawn.contains("text \"Black Hole I\" 222,66 #201810"), drawn.toString());
            assertTrue(drawn.stream().anyMatch(s -> s.startsWith("blit rensator:textures/gui/blackholet1.png")));
            assertTrue(drawn.contains("text \"1 / 3\" 305,283 #342B1D"));
            assertTrue(drawn.contains("blit rensator:textures/gui/nextprevious.png 412,282 to 428,292 uv 0,0"));
            assertFalse(tome.m_6375_(210, 285, 0), "no previous page on the first spread");
            // Two forward steps reach 3 / 3 and a third is refused, so paging stops at both ends
            // instead of wrapping. 210,285 then steps back to 2 / 3.
            assertTrue(tome.m_6375_(415, 285, 0));
            assertTrue(tome.m_6375_(415, 285, 0));
            assertFalse(tome.m_6375_(415, 285, 0));
            drawn = mc.renderScreen(0, 0).drawn;
            assertTrue(drawn.contains("text \"3 / 3\" 305,283 #342B1D"));
            assertTrue(drawn.contains("text \"Black Hole III\" 222,66 #201810"), drawn.toString());
            assertTrue(tome.m_6375_(210, 285, 0));
            assertTrue(mc.renderScreen(0, 0).drawn.contains("text \"2 / 3\" 305,283 #342B1D"));

            // 205,113 switches tab: the heading at y 64 and the first entry at y 80 both read
            // Fire. Opening that entry gives two pages.
            assertTrue(tome.m_6375_(205, 113, 0));
            assertTrue(mc.renderScreen(0, 0).drawn.containsAll(List.of("text \"Fire\" 222,64 #342B1D", "text \"Fire\" 222,80 #201810")));
            assertTrue(tome.m_6375_(225, 84, 0));
            assertTrue(mc.renderScreen(0, 0).drawn.contains("text \"1 / 2\" 305,283 #342B1D"));
        }
    }
}
