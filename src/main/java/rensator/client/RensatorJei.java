/*
 * Builds the JEI entries for ore processing in three machines. Recipes are found by feeding each
 * machine's output back into every enabled machine. JEI callbacks, Forge event listeners and a
 * client tick handler share the static state: the runtime, the registered recipes and their
 * fingerprint, the memoized bundle, the extra ingredients and a refresh countdown. Recipe and tag
 * syncs clear the caches and arm the countdown. When it expires in a loaded world, the tick
 * handler rebuilds the bundle. If the fingerprint changed, it swaps the recipes and extra
 * ingredients JEI shows.
 */
package rensator.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RecipesUpdatedEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.LoggerFactory;

import rensator.MachineKind;
import rensator.OreProcessing;
import rensator.PurifiedOreItem;
import rensator.TechRegistry;
import rensator.Rensator;

@JeiPlugin
public class RensatorJei implements IModPlugin {
    /**
     * The order matters: indexOf(kind) picks this kind's element of the "passes" array, and the
     * ordinals of enabled kinds go into the fingerprint.
     */
    private static final List<MachineKind> KINDS = List.of(MachineKind.IGNIS_INCINERATOR, MachineKind.BOTANICAL_PURIFIER, MachineKind.SANGUINE_INFUSER);
    /**
     * Holds one recipe type per kind, filled once in the static block and looked up by Category,
     * registration and tick().
     */
    private static final Map<MachineKind, RecipeType<Processing>> TYPES = new EnumMap<>(MachineKind.class);
    private static IJeiRuntime runtime;
    private static boolean listening;
    /**
     * A value of -1 means disarmed. From n it lets n ticks pass, refreshes on the next tick and
     * ends at -1.
     */
    private static int refreshDelay = -1;
    /**
     * Recipes currently shown by JEI, kept so tick() can hide exactly these before adding their
     * replacements.
     */
    private static Map<MachineKind, List<Processing>> registered = new EnumMap<>(MachineKind.class);
    private static String registeredFingerprint = "";
    /**
     * The last bundle computed in a loaded world, reused while its key matches.
     */
    private static DiscoveredBundle memoized;
    /**
     * Output stacks currently added as extra ingredients, kept so tick() can remove them before
     * adding the new set.
     */
    private static List<ItemStack> extra = List.of();

    /**
     * In the first round, inputs holds every ore item of one ingot. In later rounds it holds a
     * single earlier output.
     */
    public record Processing(List<ItemStack> inputs, ItemStack output, int cost) {}

    /**
     * The key is computeKey's fingerprint, or "empty" when no level exists.
     */
    private record DiscoveredBundle(String key, Map<MachineKind, List<Processing>> recipes) {}

    static {
        for (MachineKind kind : KINDS) {
            TYPES.put(kind, RecipeType.create("rensator", kind.id(), Processing.class));
        }
    }

    public RensatorJei() {
        // Guards against registering the listeners again if the plugin is constructed more than
        // once.
        if (!listening) {
            listening = true;
            MinecraftForge.EVENT_BUS.addListener(RensatorJei::tick);
            // Recipe and tag syncs drop the cached ore discovery and arm a refresh;
            // tick() only touches JEI when the fingerprint changed.
            MinecraftForge.EVENT_BUS.addListener((RecipesUpdatedEvent e) -> {
                OreProcessing.invalidateCache();
                memoized = null;
                refreshDelay = 10;
            });
            MinecraftForge.EVENT_BUS.addListener((TagsUpdatedEvent e) -> {
                // Tag updates with any other cause are ignored.
                if (e.getUpdateCause() == TagsUpdatedEvent.UpdateCause.CLIENT_PACKET_RECEIVED) {
                    OreProcessing.invalidateCache();
                    memoized = null;
                    refreshDelay = 10;
                }
            });
        }
    }

    @Override
    public ResourceLocation getPluginUid() {
        return Rensator.id("processing");
    }

    @Override
    public void registerItemSubtypes(ISubtypeRegistration r) {
        // Stages 1 to 6 share one interpreter, so JEI tells purified ores apart by ingot and
        // passes, not only by item.
        for (int stage = 1; stage <= 6; stage++) {
            r.registerSubtypeInterpreter(TechRegistry.item("purified_ore_" + stage),
                    (stack, context) -> signature(stack));
        }
    }

    /**
     * If the stack passes the m_41782_ check, joins the "ingot" string with the "passes" array.
     * For example, passes {1, 0, 2} adds "[1, 0, 2]". Otherwise returns "unconfigured".
     */
    private static String signature(ItemStack stack) {
        return stack.m_41782_() ? stack.m_41783_().m_128461_("ingot")
                + Arrays.toString(stack.m_41783_().m_128465_("passes"))
                : "unconfigured";
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration r) {
        // Disabled kinds get no category, and discoverBundle never produces recipes for them
        // either.
        for (MachineKind kind : KINDS) if (kind.enabled()) {
            r.addRecipeCategories(new Category(kind, r.getJeiHelpers().getGuiHelper()));
        }
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration r) {
        for (MachineKind kind : KINDS) if (kind.enabled()) {
            // The catalyst is the machine item registered under the kind's own id.
            r.addRecipeCatalyst(new ItemStack(TechRegistry.item(kind.id())), TYPES.get(kind));
        }
    }

    @Override
    public void registerExtraIngredients(IExtraIngredientRegistration r) {
        // With no level loaded this yields no extras. The refresh armed in onRuntimeAvailable
        // fills them in later.
        DiscoveredBundle bundle = discoverBundle();
        extra = extras(bundle.recipes());
        r.addExtraIngredients(VanillaTypes.ITEM_STACK, extra);
    }

    @Override
    public void registerRecipes(IRecipeRegistration r) {
        DiscoveredBundle bundle = discoverBundle();
        registered = bundle.recipes();
        // Storing the key lets tick() skip the runtime swap when nothing has changed since
        // registration.
        registeredFingerprint = bundle.key();
        registered.forEach((kind, recipes) -> r.addRecipes(TYPES.get(kind), recipes));
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime value) {
        runtime = value;
        // Registration may have run without a world (key "empty"), so a check is armed once the
        // runtime exists.
        refreshDelay = 10;
    }

    @Override
    public void onRuntimeUnavailable() {
        // Everything is reset and the countdown disarmed, so tick() does nothing until a new
        // runtime arrives.
        runtime = null;
        registered = new EnumMap<>(MachineKind.class);
        registeredFingerprint = "";
        memoized = null;
        extra = List.of();
        refreshDelay = -1;
    }

    /**
     * Keeps one stack per output signature. A later duplicate replaces the stored stack but keeps
     * the first one's position.
     */
    private static List<ItemStack> extras(Map<MachineKind, List<Processing>> recipes) {
        LinkedHashMap<String, ItemStack> seen = new LinkedHashMap<>();
        recipes.values().forEach(list -> list.forEach(recipe ->
                seen.put(signature(recipe.output()), recipe.output())));
        return new ArrayList<>(seen.values());
    }

    /**
     * Example: enabled ordinals 0 and 2 start the key with "0,2,|". Each ingot entry then adds
     * "id=" followed by every ore item's registry key and ';'.
     */
    private static String computeKey(OreProcessing.DiscoveredOres discoveredOres) {
        var sb = new StringBuilder(256);
        // Enabled machines are part of the key, so toggling one also triggers a refresh.
        for (MachineKind kind : KINDS) if (kind.enabled()) sb.append(kind.ordinal()).append(',');
        sb.append('|');
        for (Map.Entry<String, List<Item>> entry : discoveredOres.oresByIngotId().entrySet()) {
            sb.append(entry.getKey()).append('=');
            for (Item item : entry.getValue()) {
                sb.append(ForgeRegistries.ITEMS.getKey(item)).append(';');
            }
        }
        return sb.toString();
    }

    private static void tick(TickEvent.ClientTickEvent event) {
        // These early returns come before the decrement, so the countdown pauses while there is no
        // runtime or no world.
        if (event.phase != TickEvent.Phase.END || runtime == null || refreshDelay < 0 || Minecraft.m_91087_().f_91073_ == null) {
            return;
        }
        // Starting at 10, ticks see 10 down to 1 and return. The eleventh tick sees 0, leaves -1
        // and continues.
        if (refreshDelay-- > 0) {
            return;
        }
        DiscoveredBundle bundle = discoverBundle();
        // An unchanged fingerprint means JEI already shows these recipes. The countdown is now -1,
        // so this check runs once per arming.
        if (bundle.key().equals(registeredFingerprint)) {
            return;
        }
        Map<MachineKind, List<Processing>> next = bundle.recipes();
        // The old recipes are hidden before the new ones are added, so a recipe kept across
        // refreshes is shown once.
        registered.forEach((kind, recipes) -> runtime.getRecipeManager().hideRecipes(TYPES.get(kind), recipes));
        if (!extra.isEmpty()) {
            runtime.getIngredientManager().removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, extra);
        }
        extra = extras(next);
        if (!extra.isEmpty()) {
            runtime.getIngredientManager().addIngredientsAtRuntime(VanillaTypes.ITEM_STACK, extra);
        }
        next.forEach((kind, recipes) -> runtime.getRecipeManager().addRecipes(TYPES.get(kind), recipes));
        // Recording what is now shown makes the next refresh hide the right recipes and compare
        // the right key.
        registered = next;
        registeredFingerprint = bundle.key();
        LoggerFactory.getLogger("RensatorJEI").info(
                "Refreshed processing recipes after world/tag synchronization: {}",
                next.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue().size()).toList());
    }

    private static DiscoveredBundle discoverBundle() {
        // Without a level, returns empty lists for enabled kinds under key "empty". This result is
        // not memoized.
        var level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            var empty = new EnumMap<MachineKind, List<Processing>>(MachineKind.class);
            for (MachineKind kind : KINDS) if (kind.enabled()) empty.put(kind, new ArrayList<>());
            return new DiscoveredBundle("empty", empty);
        }
        OreProcessing.DiscoveredOres discoveredOres = OreProcessing.discovered(level);
        String key = computeKey(discoveredOres);
        // Reuse the previous bundle when the key didn't change.
        DiscoveredBundle prev = memoized;
        // Reuses the earlier result, which skips rerunning the machines for every ore when ores
        // and enabled kinds are unchanged.
        if (prev != null && prev.key().equals(key)) {
            return prev;
        }
        var results = new EnumMap<MachineKind, List<Processing>>(MachineKind.class);
        for (MachineKind kind : KINDS) if (kind.enabled()) results.put(kind, new ArrayList<>());
        // A breadth-first search per ingot. Each dequeued input list goes through every enabled
        // machine, using only its first stack.
        for (Map.Entry<String, List<Item>> entry : discoveredOres.oresByIngotId().entrySet()) {
            var base = new ArrayList<ItemStack>(entry.getValue().size());
            for (Item item : entry.getValue()) {
                base.add(new ItemStack(item));
            }
            // An ingot with no ore items yields no recipes.
            if (base.isEmpty()) {
                continue;
            }
            var pending = new ArrayDeque<List<ItemStack>>();
            pending.add(base);
            var seen = new HashSet<String>();
            while (!pending.isEmpty()) {
                List<ItemStack> inputs = pending.removeFirst();
                for (MachineKind kind : KINDS) {
                    if (!kind.enabled()) continue;
                    ItemStack out = OreProcessing.output(inputs.get(0), kind, level);
                    // An empty output means the machine does not accept that input.
                    if (out.m_41619_()) continue;
                    // Any non-empty output is assumed to be a PurifiedOreItem with a "passes"
                    // array indexed like KINDS.
                    int stage = ((PurifiedOreItem) out.m_41720_()).stage;
                    int passes = out.m_41783_().m_128465_("passes")[KINDS.indexOf(kind)];
                    // Example at stage 2 with 1 pass: the incinerator gives max(1, 4) * 60 = 240;
                    // the botanical purifier (300 + 1500) * 60 = 108000; the sanguine infuser (200
                    // + 1000) * 60 = 72000.
                    int cost = (kind == MachineKind.IGNIS_INCINERATOR ? Math.max(1, stage + passes * 2)
                            : kind == MachineKind.BOTANICAL_PURIFIER ? stage * 150 + 1500 * passes
                            : stage * 100 + 1000 * passes) * 60;
                    results.get(kind).add(new Processing(inputs, out, cost));
                    // The recipe is recorded every time. Its output is only queued as a new input
                    // when its signature is new for this ingot, which ends the search.
                    if (seen.add(signature(out))) {
                        pending.add(List.of(out));
                    }
                }
            }
        }
        DiscoveredBundle bundle = new DiscoveredBundle(key, results);
        // Only bundles computed with a loaded level are memoized.
        memoized = bundle;
        return bundle;
    }

    private static class Category implements IRecipeCategory<Processing> {
        private final MachineKind kind;
        private final IDrawable background;
        private final IDrawable icon;

        Category(MachineKind kind, IGuiHelper gui) {
            this.kind = kind;
            // A blank 154 by 64 area. All visuals come from the slots and draw().
            this.background = gui.createBlankDrawable(154, 64);
            this.icon = gui.createDrawableItemStack(new ItemStack(TechRegistry.item(kind.id())));
        }

        @Override
        public RecipeType<Processing> getRecipeType() {
            return TYPES.get(kind);
        }

        @Override
        public Component getTitle() {
            return Component.m_237115_("block.rensator." + kind.id());
        }

        @Override
        public IDrawable getBackground() {
            return background;
        }

        @Override
        public IDrawable getIcon() {
            return icon;
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder b, Processing r, IFocusGroup f) {
            // The input slot cycles through every ore of the ingot when there are several.
            b.addSlot(RecipeIngredientRole.INPUT, 16, 6).addItemStacks(r.inputs());
            b.addSlot(RecipeIngredientRole.OUTPUT, 120, 6).addItemStack(r.output());
        }

        @Override
        public void draw(Processing recipe, IRecipeSlotsView slots, GuiGraphics g, double x, double y) {
            var font = Minecraft.m_91087_().f_91062_;
            // The arrow sits between the input slot at x 16 and the output slot at x 120.
            g.m_280056_(font, "→", 73, 10, 0xff353535, false);
            g.m_280614_(font, Component.m_237115_("jei.rensator.duration"), 8, 32, 0xff353535, false);
            // Picks the cost translation key "jei.rensator.cost.<currency>" by kind. The cost is
            // passed as its argument.
            String currency = kind == MachineKind.IGNIS_INCINERATOR ? "ignis"
                    : kind == MachineKind.BOTANICAL_PURIFIER ? "mana" : "lp";
            g.m_280614_(font, Component.m_237110_("jei.rensator.cost." + currency, recipe.cost()), 8, 47, 0xff353535, false);
        }
    }
}
