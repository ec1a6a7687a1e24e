/*
 * Shows a book-style codex screen whose content is built once per initialisation into a fixed tree
 * of tabs, entries and pages, then drawn and clicked from three navigation fields. Tab 0 and tabs
 * 6 and 7 are hand-assembled, while tabs 1 to 5 are generated from the ritual definitions,
 * filtered by affinity core. Rendering and click handling both recompute the same centred book
 * origin and hit rectangles, so the two must stay in step whenever a position changes. Recipe
 * pages hold one or more fixed nine-slot grids and choose which one to draw from the wall clock.
 */
package rensator.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import rensator.MachineKind;
import rensator.PlayerPower;
import rensator.RitualLogic;
import rensator.TechRegistry;
import rensator.Rensator;

/**
 * The Ritual Tome — a tabbed codex of the rituals (built from {@link RitualLogic}
 * definitions), the crystals and catalysts, and the existence machines. Recipes are
 * shown as a crafting-table grid that cycles through its variants.
 */
public class RitualTomeScreen extends Screen {

    /**
     * The background is drawn at 256x256 from a texture also declared as 256x256, so the whole
     * image maps one-to-one onto the book.
     */
    private static final ResourceLocation BG =
            Rensator.id("textures/gui/tomebackritual.png");
    private static final ResourceLocation TABS_TEX =
            Rensator.id("textures/gui/tomebuttonsritual.png");
    private static final ResourceLocation ARROWS =
            Rensator.id("textures/gui/nextprevious.png");
    private static final ResourceLocation SLOT =
            Rensator.id("textures/gui/slot.png");

    /**
     * These constants serve both as the on-screen book size used to centre it and as the texture
     * size passed to the blit of the background.
     */
    private static final int BOOK_W = 256, BOOK_H = 256;

    // ---- content model --------------------------------------------------------------

    private sealed interface Page permits TextPage, ImagePage, RecipePage {}

    /** One or more description paragraphs on a page. */
    private record TextPage(List<Component> paragraphs) implements Page {}

    /** A picture page. */
    private record ImagePage(ResourceLocation texture) implements Page {}

    /** One valid way to assemble a recipe: output + a 9-slot grid (empty stacks = empty slots). */
    private record RecipeVariant(ItemStack output, ItemStack[] grid) {}

    /** A crafting-table page that cycles through the valid variants. */
    private record RecipePage(List<RecipeVariant> variants) implements Page {}

    /**
     * A title shown in the tab's entry list plus the pages read two at a time as spreads.
     */
    private record Entry(Component title, List<Page> pages) {}

    /**
     * The id sets both the tab icon's screen row and its source row in the tab texture, and it is
     * also stored into activeTab, which indexes the tabs list, so each id must equal the tab's
     * position in that list.
     */
    private record Tab(int id, Component name, List<Entry> entries) {}

    // ---- state ----------------------------------------------------------------------

    private List<Tab> tabs = List.of();
    /**
     * Index into tabs; reset to 0 only by construction and kept across reinitialisation by the
     * clamp below.
     */
    private int activeTab = 0;
    private int activeEntry = -1;   // -1 = entry list, else index into tab.entries()
    private int activeSpread = 0;   // which two-page spread is showing

    public RitualTomeScreen() {
        super(Component.m_237115_("item.rensator.ritual_tome"));
    }

    @Override
    protected void m_7856_() {
        // The whole content tree is rebuilt on each initialisation, so block and item lookups
        // happen after registries are available rather than at class load.
        tabs = buildTabs();
        // Clamps a remembered tab into range; with the eight tabs built here any value ends in
        // 0..7, and an empty list would give min(x, -1) then max(0, -1), leaving 0.
        activeTab = Math.max(0, Math.min(activeTab, tabs.size() - 1));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    // ---- recipe-grid construction ---------------------------------------------------

    private static ItemStack block(MachineKind k) {
        // Looks up the registered block-item for a machine kind and wraps it in a one-item stack
        // for display only.
        return new ItemStack(TechRegistry.MACHINES.get(k).get());
    }

    private static ItemStack mat(String id) {
        return new ItemStack(TechRegistry.item(id));
    }

    private static ItemStack st(Item item) {
        return new ItemStack(item);
    }

    private static ItemStack empty() {
        return ItemStack.f_41583_;
    }

    /** Shaped 2x2 grid (anchored at the 3x3's top-left). */
    private static RecipeVariant grid2x2(ItemStack out, ItemStack a, ItemStack b, ItemStack c, ItemStack d) {
        // The four stacks fill slots 0, 1, 3 and 4, the top-left 2x2 of a row-major 3x3, and the
        // other five slots are empty.
        return new RecipeVariant(out, new ItemStack[] {
                a, b, empty(),  c, d, empty(),  empty(), empty(), empty() });
    }

    /** Full 3x3 grid, row-major; missing or null items become empty slots. */
    private static RecipeVariant grid3x3(ItemStack out, ItemStack... items) {
        // The result always has exactly nine entries, so renderPage can index r * 3 + c without a
        // bounds check.
        ItemStack[] g = new ItemStack[9];
        for (int i = 0; i < 9; i++) {
            // Short argument lists pad with empty slots and extra arguments past nine are ignored;
            // for example the dynamic burner's three items fill only the top row.
            g[i] = (i < items.length && items[i] != null) ? items[i] : empty();
        }
        return new RecipeVariant(out, g);
    }

    // ---- page helpers ---------------------------------------------------------------

    private static TextPage textKey(String... keys) {
        // Each key becomes its own paragraph, so paragraph spacing in renderPage applies between
        // keys.
        ArrayList<Component> list = new ArrayList<>();
        for (String k : keys) {
            list.add(Component.m_237115_(k));
        }
        return new TextPage(list);
    }

    /**
     * Used with a single empty string to make a blank page that occupies a page slot without
     * drawing text.
     */
    private static TextPage textLines(String... lines) {
        ArrayList<Component> list = new ArrayList<>();
        for (String l : lines) {
            list.add(Component.m_237113_(l));
        }
        return new TextPage(list);
    }

    /**
     * Maps a ritual's behaviour to its page picture name ({@code textures/gui/<name>.png}).
     * Covers the fountain, extraction and the tiered black hole / cave-in / fire / water /
     * purification families; any other behaviour returns {@code null}.
     */
    private static String picture(String behavior) {
        // These two behaviours map directly to pictures whose names differ from the behaviour for
        // extraction.
        if (behavior.equals("fountain")) return "fountain";
        if (behavior.equals("extraction")) return "extract";
        // matches tests the whole string, so only a family name plus exactly one tier digit 1 to 3
        // passes; "fire_4" or "fire_1x" return null.
        if (!behavior.matches("(black_hole|cave_in|fire|water|purification)_[1-3]")) return null;
        // The last character is the digit, converted to its integer value by subtracting '0'.
        int tier = behavior.charAt(behavior.length() - 1) - '0';
        // Drops the two-character suffix "_N" to leave the family, for example "cave_in_2" gives
        // "cave_in".
        String family = behavior.substring(0, behavior.length() - 2);
        String base = switch (family) {
            case "black_hole" -> "blackhole";
            case "cave_in"    -> "cavein";
            default           -> family;
        };
        // Worked examples: "cave_in_2" becomes "cavein" + "t" + 2 = "caveint2", and "fire_3" stays
        // "fire" and becomes "firet3".
        return base + "t" + tier;
    }

    // ---- content tabs ---------------------------------------------------------------

    private List<Tab> buildTabs() {
        // Read once and passed to every affinity tab, so each tab filters the same list and keeps
        // its order.
        List<RitualLogic.Definition> defs = RitualLogic.definitions();

        // --- Tab 0: Introduction (crystals + catalysts) -------------------------------
        RecipePage crystalsRecipe = new RecipePage(List.of(
                grid2x2(block(MachineKind.EARTH_CRYSTAL),
                        st(Items.f_42525_), st(Items.f_42498_), st(Items.f_42498_), st(Items.f_42525_)),
                grid2x2(block(MachineKind.FIRE_CRYSTAL),
                        st(Items.f_42525_), st(Items.f_42535_), st(Items.f_42535_), st(Items.f_42525_)),
                grid2x2(block(MachineKind.WATER_CRYSTAL),
                        st(Items.f_42525_), st(Items.f_42497_), st(Items.f_42497_), st(Items.f_42525_)),
                grid2x2(block(MachineKind.LIGHT_CRYSTAL),
                        st(Items.f_42525_), st(Items.f_42496_), st(Items.f_42496_), st(Items.f_42525_)),
                grid2x2(block(MachineKind.DARK_CRYSTAL),
                        st(Items.f_42525_), st(Items.f_42494_), st(Items.f_42494_), st(Items.f_42525_))));

        // Each catalyst grid is point-symmetric: the centre holds the same item in all five
        // variants, the four edge-middles hold the matching crystal material, and the corners pair
        // off diagonally.
        RecipePage catalystsRecipe = new RecipePage(List.of(
                grid3x3(block(MachineKind.EARTH_CATALYST),
                        st(Items.f_41999_), st(Items.f_42498_), st(Items.f_42584_),
                        st(Items.f_42498_), st(Items.f_41912_), st(Items.f_42498_),
                        st(Items.f_42584_), st(Items.f_42498_), st(Items.f_41999_)),
                grid3x3(block(MachineKind.FIRE_CATALYST),
                        st(Items.f_42436_), st(Items.f_42535_), st(Items.f_42677_),
                        st(Items.f_42535_), st(Items.f_41912_), st(Items.f_42535_),
                        st(Items.f_42677_), st(Items.f_42535_), st(Items.f_42436_)),
                grid3x3(block(MachineKind.WATER_CATALYST),
                        st(Items.f_42585_), st(Items.f_42497_), st(Items.f_42585_),
                        st(Items.f_42497_), st(Items.f_41912_), st(Items.f_42497_),
                        st(Items.f_42585_), st(Items.f_42497_), st(Items.f_42585_)),
                grid3x3(block(MachineKind.LIGHT_CATALYST),
                        st(Items.f_42276_), st(Items.f_42496_), st(Items.f_42276_),
                        st(Items.f_42496_), st(Items.f_41912_), st(Items.f_42496_),
                        st(Items.f_42276_), st(Items.f_42496_), st(Items.f_42276_)),
                grid3x3(block(MachineKind.DARK_CATALYST),
                        st(Items.f_42526_), st(Items.f_42494_), st(Items.f_41983_),
                        st(Items.f_42494_), st(Items.f_41912_), st(Items.f_42494_),
                        st(Items.f_41983_), st(Items.f_42494_), st(Items.f_42526_))));

        // Tab 0 entries mix a text page with one cycling recipe page, so each entry fits a single
        // spread of text on the left and grid on the right.
        Tab tab0 = new Tab(0, Component.m_237115_("tome.rensator.tab.0"), List.of(
                new Entry(Component.m_237115_("tome.rensator.entry.intro"), List.of(
                        textKey("ritual.rensator.basics.description"))),
                new Entry(Component.m_237115_("tome.rensator.entry.crystals"), List.of(
                        textKey("tome.rensator.crystals.desc"), crystalsRecipe)),
                new Entry(Component.m_237115_("tome.rensator.entry.catalysts"), List.of(
                        textKey("tome.rensator.catalysts.desc"), catalystsRecipe))));

        // --- Affinity tabs (descriptions only — the shared crafting tables are on tab 0) --

        Set<String> exFountain = Set.of("fountain");
        Set<String> exExtract = Set.of("extraction");

        // --- Dark (fountain is listed on tab 6) -----------------------------------------
        Tab tab1 = buildAffinityTab(1, PlayerPower.Affinity.DARK, "tome.rensator.tab.1", defs, exFountain);

        // --- Light --------------------------------------------------------------------
        Tab tab2 = buildAffinityTab(2, PlayerPower.Affinity.LIGHT, "tome.rensator.tab.2", defs, Set.of());

        // --- Fire ---------------------------------------------------------------------
        Tab tab3 = buildAffinityTab(3, PlayerPower.Affinity.FIRE, "tome.rensator.tab.3", defs, Set.of());

        // --- Water --------------------------------------------------------------------
        Tab tab4 = buildAffinityTab(4, PlayerPower.Affinity.WATER, "tome.rensator.tab.4", defs, Set.of());

        // --- Earth (extraction is listed on tab 7) --------------------------------------
        Tab tab5 = buildAffinityTab(5, PlayerPower.Affinity.EARTH, "tome.rensator.tab.5", defs, exExtract);

        // --- Tab 6: Existence Magic (gem, burners, fountain, pylons, crops) -----------
        ItemStack fullGem = mat("existence_gem");
        // This one stack instance is reused in several grids below; it is only read during
        // rendering and never changed afterwards.
        fullGem.m_41721_(0);
        // The gem recipe's output is built differently from fullGem, which is the stack shown
        // wherever the gem appears as an ingredient.
        ItemStack emptyGem = TechRegistry.item("existence_gem").m_7968_();
        RecipePage gemRecipe = new RecipePage(List.of(
                grid3x3(emptyGem,
                        empty(), st(Items.f_42587_), empty(),
                        st(Items.f_42587_), st(Items.f_42616_), st(Items.f_42587_),
                        empty(), st(Items.f_42587_), empty())));
        RecipePage burnerRecipe = new RecipePage(List.of(
                grid2x2(block(MachineKind.EXISTENCE_BURNER),
                        fullGem, empty(), st(Items.f_42146_), empty())));
        // Only three ingredients are passed, so this grid shows one filled top row and six empty
        // slots.
        RecipePage dynBurnerRecipe = new RecipePage(List.of(
                grid3x3(block(MachineKind.DYNAMIC_EXISTENCE_BURNER),
                        block(MachineKind.EXISTENCE_BURNER), st(Items.f_42451_), st(Items.f_41869_))));
        RecipePage pylon1Recipe = new RecipePage(List.of(
                grid3x3(block(MachineKind.EXISTENCE_PYLON_1),
                        st(Items.f_42451_), st(Items.f_42451_), st(Items.f_42451_),
                        st(Items.f_42451_), st(Items.f_42616_), st(Items.f_42451_),
                        st(Items.f_42451_), st(Items.f_41869_), st(Items.f_42451_))));
        // The four listed stacks fill slots 0 to 3, the top row and the left of the middle row.
        RecipePage pylon2Recipe = new RecipePage(List.of(
                grid3x3(block(MachineKind.EXISTENCE_PYLON_2),
                        st(Items.f_42415_), mat("potency_gem"), fullGem,
                        block(MachineKind.EXISTENCE_PYLON_1))));
        RecipePage pylon3Recipe = new RecipePage(List.of(
                grid3x3(block(MachineKind.EXISTENCE_PYLON_3),
                        st(Items.f_42584_), st(Items.f_42415_), fullGem,
                        block(MachineKind.EXISTENCE_PYLON_2))));
        RecipePage fertRecipe = new RecipePage(List.of(
                grid3x3(block(MachineKind.EXISTENCE_CROP_FERTILISER),
                        empty(), st(Items.f_42677_), empty(),
                        st(Items.f_42436_), fullGem, st(Items.f_42436_),
                        empty(), st(Items.f_42677_), empty())));
        RecipePage harvRecipe = new RecipePage(List.of(
                grid3x3(block(MachineKind.EXISTENCE_CROP_HARVESTER),
                        empty(), st(Items.f_42387_), empty(),
                        st(Items.f_42436_), fullGem, st(Items.f_42436_),
                        empty(), st(Items.f_42387_), empty())));

        // The burners and farming entries have four pages each, giving two spreads: text and
        // recipe for the first machine, then text and recipe for the second.
        Tab tab6 = new Tab(6, Component.m_237115_("tome.rensator.tab.6"), List.of(
                new Entry(Component.m_237115_("tome.rensator.entry.existence"), List.of(
                        textKey("ritual.rensator.existence.description"), gemRecipe)),
                new Entry(Component.m_237115_("tome.rensator.entry.burners"), List.of(
                        textKey("tome.rensator.burners.desc"), burnerRecipe,
                        textKey("tome.rensator.dynburner.desc"), dynBurnerRecipe)),
                new Entry(Component.m_237115_("ritual.rensator.fountain"), List.of(
                        textKey("ritual.rensator.fountain.description"),
                        new ImagePage(Rensator.id("textures/gui/fountain.png")))),
                new Entry(Component.m_237115_("tome.rensator.entry.pylons"), List.of(
                        textKey("tome.rensator.pylons.desc"), pylon1Recipe, pylon2Recipe, pylon3Recipe)),
                new Entry(Component.m_237115_("tome.rensator.entry.farming"), List.of(
                        textKey("tome.rensator.fertiliser.desc"), fertRecipe,
                        textKey("tome.rensator.harvester.desc"), harvRecipe))));

        // --- Tab 7: treasures, extraction, sealing ------------------------------------
        RecipePage sealerRecipe = new RecipePage(List.of(
                grid3x3(block(MachineKind.EXISTENCE_SEALING_DEVICE),
                        st(Items.f_41999_), st(Items.f_42409_), st(Items.f_41999_),
                        st(Items.f_42409_), fullGem, st(Items.f_42409_),
                        st(Items.f_41999_), st(Items.f_42409_), st(Items.f_41999_))));

        Tab tab7 = new Tab(7, Component.m_237115_("tome.rensator.tab.7"), List.of(
                new Entry(Component.m_237115_("tome.rensator.entry.treasures"), List.of(
                        textKey("tome.rensator.treasures.desc"))),
                new Entry(Component.m_237115_("ritual.rensator.extraction"), List.of(
                        textKey("ritual.rensator.extraction.description"),
                        new ImagePage(Rensator.id("textures/gui/extract.png")))),
                new Entry(Component.m_237115_("tome.rensator.entry.sealing"), List.of(
                        textKey("tome.rensator.sealing.desc"), sealerRecipe))));

        // List order matches the ids 0 to 7 passed above, which the positional lookups in
        // rendering and clicking depend on.
        return List.of(tab0, tab1, tab2, tab3, tab4, tab5, tab6, tab7);
    }

    /**
     * Builds an affinity tab from every definition matching {@code core}:
     * tiered rituals (black hole, purification, fire, water, cave-in) are grouped into
     * one leading family entry; everything else gets its own entry.
     */
    private Tab buildAffinityTab(int id, PlayerPower.Affinity core, String nameKey,
            List<RitualLogic.Definition> defs, Set<String> excludedIds) {
        // Keeps the definitions' original order, which becomes both the tier page order and the
        // order of standalone entries.
        List<RitualLogic.Definition> matched = defs.stream()
                .filter(d -> d.core() == core && !excludedIds.contains(d.id()))
                .toList();

        ArrayList<Entry> entries = new ArrayList<>();
        // Group tiered behaviours into single entries with tier pages
        ArrayList<Page> groupedPages = new ArrayList<>();
        // Picks the title of the single grouped family entry; any core not listed falls back to
        // the tab's own name key.
        String titleKey = switch (core) {
            case DARK     -> "tome.rensator.entry.black_hole";
            case LIGHT    -> "tome.rensator.entry.purification";
            case FIRE     -> "tome.rensator.entry.fire";
            case WATER    -> "tome.rensator.entry.water";
            case EARTH    -> "tome.rensator.entry.collapse";
            default       -> nameKey;
        };

        // Each definition yields a text page with its name and description, as two paragraphs,
        // from keys derived from its id.
        for (RitualLogic.Definition d : matched) {
            String baseKey = "ritual.rensator." + d.id();
            TextPage textPage = new TextPage(List.of(
                    Component.m_237115_(baseKey),
                    Component.m_237115_(baseKey + ".description")));
            // The picture comes from the behaviour while grouping below depends on the id, so a
            // grouped tier can still lack a picture.
            String img = picture(d.behavior());

            // Family-grouped tiers (ids with _1/_2/_3 tiers) — group them
            if (d.id().matches("(black_hole|purification|fire|water|cave_in)_[1-3]")) {
                // Grouped tiers always add exactly two pages, text then image or blank, so each
                // tier occupies one full spread with its text on the left page.
                groupedPages.add(textPage);
                // A blank text page stands in when there is no picture, keeping the following
                // tier's text on a left page.
                groupedPages.add(img != null
                        ? new ImagePage(Rensator.id("textures/gui/" + img + ".png"))
                        : textLines(""));
            } else {
                // Single-entry ritual
                ArrayList<Page> pages = new ArrayList<>();
                pages.add(textPage);
                if (img != null) {
                    pages.add(new ImagePage(Rensator.id("textures/gui/" + img + ".png")));
                }
                entries.add(new Entry(Component.m_237115_(baseKey), pages));
            }
        }

        if (!groupedPages.isEmpty()) {
            // Inserted at index 0 after the loop so the family entry leads the list even though
            // its pages were gathered in between the standalone ones.
            entries.add(0, new Entry(Component.m_237115_(titleKey), groupedPages));
        }

        return new Tab(id, Component.m_237115_(nameKey), entries);
    }

    // ---- rendering ------------------------------------------------------------------

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // Draws the backdrop first so the book and later layers appear above it.
        m_280273_(g);
        // Integer division centres the 256-pixel book; on odd widths it sits one pixel left of
        // true centre.
        int left = (f_96543_ - BOOK_W) / 2;
        int top = (f_96544_ - BOOK_H) / 2;

        g.m_280163_(BG, left, top, 0, 0, BOOK_W, BOOK_H, BOOK_W, BOOK_H);

        // nav tabs down the left edge
        Tab hoveredTab = null;
        // Each tab's icon comes from column 0 of the tab texture at row id * 16, and a highlight
        // from column 16, row 0 is drawn over it when hovered or active.
        for (Tab tab : tabs) {
            int tx = left + 9;
            int ty = top + 9 + tab.id() * 16;
            g.m_280163_(TABS_TEX, tx, ty, 0, tab.id() * 16, 16, 16, 256, 256);
            boolean over = mouseX >= tx && mouseX < tx + 16 && mouseY >= ty && mouseY < ty + 16;
            if (over || tab.id() == activeTab) {
                g.m_280163_(TABS_TEX, tx, ty, 16, 0, 16, 16, 256, 256);
            }
            if (over) {
                hoveredTab = tab;
            }
        }

        // Stays empty unless a recipe slot under the mouse holds an item, and decides which
        // tooltip is shown at the end.
        ItemStack hoveredStack = ItemStack.f_41583_;

        if (activeTab >= 0 && activeTab < tabs.size()) {
            Tab tab = tabs.get(activeTab);
            // With no entry chosen the left page lists titles in 14-pixel rows starting 28 pixels
            // below the book top.
            if (activeEntry == -1) {
                // --- entry list -------------------------------------------------------
                g.m_280614_(f_96547_, tab.name(), left + 30, top + 12, 0x342B1D, false);
                List<Entry> entries = tab.entries();
                for (int i = 0; i < entries.size(); i++) {
                    int ex = left + 30;
                    int ey = top + 28 + i * 14;
                    Component title = entries.get(i).title();
                    // The hover width is capped at 96 pixels; the click test uses the same cap but
                    // a minimum width of 24 and an 11-pixel height, so very short titles are
                    // clickable beyond their drawn text.
                    int w = Math.min(96, f_96547_.m_92852_(title));
                    boolean over = mouseX >= ex && mouseX <= ex + w && mouseY >= ey && mouseY < ey + 10;
                    g.m_280614_(f_96547_, title, ex, ey, over ? 0x1A44CC : 0x201810, false);
                }
            } else if (activeEntry >= 0 && activeEntry < tab.entries().size()) {
                // --- entry reader -----------------------------------------------------
                Entry entry = tab.entries().get(activeEntry);
                // Integer division gives the last spread index: 5 pages gives (5-1)/2 = 2, three
                // spreads; 0 pages gives -1/2 = 0 in Java, so one empty spread.
                int maxSpread = Math.max(0, (entry.pages().size() - 1) / 2);
                // Re-clamped every frame so an out-of-range spread is corrected before the page
                // indices below are used.
                activeSpread = Math.max(0, Math.min(activeSpread, maxSpread));

                // Spread s shows pages 2s and 2s+1; for spread 1 that is pages 2 and 3.
                int leftIdx = activeSpread * 2, rightIdx = leftIdx + 1;
                if (leftIdx < entry.pages().size()) {
                    ItemStack hs = renderPage(g, entry.pages().get(leftIdx), left, top, false, mouseX, mouseY);
                    if (!hs.m_41619_()) {
                        hoveredStack = hs;
                    }
                }
                if (rightIdx < entry.pages().size()) {
                    // Checked after the left page, so if both pages reported a hovered stack the
                    // right one would win.
                    ItemStack hs = renderPage(g, entry.pages().get(rightIdx), left, top, true, mouseX, mouseY);
                    if (!hs.m_41619_()) {
                        hoveredStack = hs;
                    }
                }

                // page-turn arrows (hover variant one row down) + spread indicator
                if (activeSpread > 0) {
                    // The previous arrow uses source column 16 and the next arrow column 0; both
                    // shift down 10 rows in the texture while hovered.
                    boolean overPrev = inRect(mouseX, mouseY, left + 18, top + 230, 16, 10);
                    g.m_280163_(ARROWS, left + 18, top + 230, 16, overPrev ? 10 : 0, 16, 10, 256, 256);
                }
                if (activeSpread < maxSpread) {
                    boolean overNext = inRect(mouseX, mouseY, left + 220, top + 230, 16, 10);
                    g.m_280163_(ARROWS, left + 220, top + 230, 0, overNext ? 10 : 0, 16, 10, 256, 256);
                }
                // Shown one-based, for example "2 / 3" on the middle spread of a five-page entry,
                // and centred on x = 128 by subtracting half the label width.
                String pageLabel = (activeSpread + 1) + " / " + (maxSpread + 1);
                g.m_280056_(f_96547_, pageLabel,
                        left + 128 - f_96547_.m_92895_(pageLabel) / 2, top + 231, 0x342B1D, false);
            }
        }

        // An item tooltip takes priority, so a tab tooltip is shown only when no recipe slot is
        // hovered.
        if (!hoveredStack.m_41619_()) {
            g.m_280153_(f_96547_, hoveredStack, mouseX, mouseY);
        } else if (hoveredTab != null) {
            g.m_280557_(f_96547_, hoveredTab.name(), mouseX, mouseY);
        }
        // Called last so anything the base screen draws lies above the book.
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    /** Renders one page; returns a hovered ItemStack for tooltip, if any. */
    private ItemStack renderPage(GuiGraphics g, Page page, int left, int top,
                                 boolean rightPage, int mouseX, int mouseY) {
        // Left page starts at X=30, right page at X=136
        int pageX = rightPage ? left + 136 : left + 30;
        // Text wraps to 96 pixels wide, 10 pixels per line, with 4 extra pixels after each
        // paragraph; nothing stops text that runs past the page bottom.
        if (page instanceof TextPage tp) {
            int y = top + 14;
            for (Component para : tp.paragraphs()) {
                for (FormattedCharSequence line : f_96547_.m_92923_(para, 96)) {
                    g.m_280649_(f_96547_, line, pageX, y, 0x201810, false);
                    y += 10;
                }
                y += 4;
            }
        } else if (page instanceof ImagePage ip) {
            // 32px source scaled 2.8x
            g.m_280168_().m_85836_();
            // The translate places the image origin and the scale enlarges the 32-pixel texture to
            // about 89.6 pixels; the push and pop keep the transform from leaking into later
            // drawing.
            g.m_280168_().m_252880_(pageX + 2, top + 40, 0);
            g.m_280168_().m_85841_(2.8f, 2.8f, 1.0f);
            g.m_280163_(ip.texture(), 0, 0, 0, 0, 32, 32, 32, 32);
            g.m_280168_().m_85849_();
        } else if (page instanceof RecipePage rp && !rp.variants().isEmpty()) {
            // cycle through the variants every 1.5 seconds
            int idx = (int) ((System.currentTimeMillis() / 1500L) % rp.variants().size());
            // Variant index is the elapsed 1.5-second periods modulo the count, for example 7,600
            // ms gives 5, which is 0 of five variants; one variant always shows index 0.
            RecipeVariant v = rp.variants().get(idx);
            ItemStack hovered = ItemStack.f_41583_;
            // Grid slots are 18 pixels apart, so the grid covers 54x54 pixels starting 58 pixels
            // below the book top.
            int gridX = pageX + 4, gridY = top + 58;
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    int sx = gridX + c * 18, sy = gridY + r * 18;
                    g.m_280163_(SLOT, sx, sy, 0, 0, 18, 18, 256, 256);
                    // Row-major indexing matches the layout built by grid2x2 and grid3x3, and
                    // items are drawn one pixel inside each slot frame.
                    ItemStack stack = v.grid()[r * 3 + c];
                    if (!stack.m_41619_()) {
                        g.m_280480_(stack, sx + 1, sy + 1);
                        g.m_280370_(f_96547_, stack, sx + 1, sy + 1);
                        if (inRect(mouseX, mouseY, sx, sy, 18, 18)) {
                            hovered = stack;
                        }
                    }
                }
            }
            // output slot to the right of the grid
            int outX = gridX + 66, outY = gridY + 18;
            // The output slot sits 66 pixels right of the grid start, leaving a 12-pixel gap after
            // the 54-pixel grid, and is level with the middle row.
            g.m_280163_(SLOT, outX, outY, 0, 0, 18, 18, 256, 256);
            if (!v.output().m_41619_()) {
                g.m_280480_(v.output(), outX + 1, outY + 1);
                g.m_280370_(f_96547_, v.output(), outX + 1, outY + 1);
                if (inRect(mouseX, mouseY, outX, outY, 18, 18)) {
                    hovered = v.output();
                }
            }
            // Only the recipe branch can return a non-empty stack; text, image and variant-less
            // recipe pages fall through to an empty one.
            return hovered;
        }
        return ItemStack.f_41583_;
    }

    private static boolean inRect(double mx, double my, int x, int y, int w, int h) {
        // Half-open bounds: a 16-wide rectangle at x = 10 accepts 10 to 25.999 and rejects 26.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    // ---- interaction ----------------------------------------------------------------

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the primary button navigates; other buttons go straight to the base handling.
        if (button != 0) {
            return super.m_6375_(mouseX, mouseY, button);
        }
        // The origin is recomputed the same way as in rendering, so clicks line up with what was
        // drawn.
        int left = (f_96543_ - BOOK_W) / 2;
        int top = (f_96544_ - BOOK_H) / 2;
        // Tab hits are checked before anything else, so a tab click wins even while reading an
        // entry.
        for (Tab tab : tabs) {
            int tx = left + 9;
            int ty = top + 9 + tab.id() * 16;
            if (inRect(mouseX, mouseY, tx, ty, 16, 16)) {
                // Clicking any tab, including the active one, resets to that tab's entry list at
                // the first spread.
                activeTab = tab.id();
                activeEntry = -1;
                activeSpread = 0;
                return true;
            }
        }
        if (activeTab >= 0 && activeTab < tabs.size()) {
            Tab tab = tabs.get(activeTab);
            if (activeEntry == -1) {
                List<Entry> entries = tab.entries();
                for (int i = 0; i < entries.size(); i++) {
                    int ex = left + 30;
                    int ey = top + 28 + i * 14;
                    int w = Math.min(96, f_96547_.m_92852_(entries.get(i).title()));
                    // Uses the same rows as rendering, widened to at least 24 pixels and 11 pixels
                    // tall.
                    if (inRect(mouseX, mouseY, ex, ey, Math.max(24, w), 11)) {
                        activeEntry = i;
                        activeSpread = 0;
                        return true;
                    }
                }
            } else if (activeEntry < tab.entries().size()) {
                Entry entry = tab.entries().get(activeEntry);
                // Recomputed as in rendering so the arrow guards below match which arrows were
                // drawn.
                int maxSpread = Math.max(0, (entry.pages().size() - 1) / 2);
                // The guard ensures the arrow only works on spreads where it is drawn, so the
                // spread cannot drop below 0.
                if (activeSpread > 0 && inRect(mouseX, mouseY, left + 18, top + 230, 16, 10)) {
                    activeSpread--;
                    return true;
                }
                // The guard keeps the spread at or below the last spread index.
                if (activeSpread < maxSpread && inRect(mouseX, mouseY, left + 220, top + 230, 16, 10)) {
                    activeSpread++;
                    return true;
                }
            }
        }
        // Clicks that hit no tab, entry or arrow are passed to the base screen.
        return super.m_6375_(mouseX, mouseY, button);
    }
}
