// Stand-in for JEI's plugin loading and runtime: finds @JeiPlugin classes, registers them, and records what they add and hide.
package mezz.jei;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.IIngredientSubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.StandInLoader;
import net.minecraftforge.registries.ForgeRegistries;

public final class StandInJei implements ISubtypeRegistration, IRecipeCategoryRegistration, IRecipeCatalystRegistration,
        IExtraIngredientRegistration, IRecipeRegistration, IJeiHelpers, IGuiHelper, IJeiRuntime, IRecipeManager, IIngredientManager {
    private static StandInJei current;

    public final List<IModPlugin> plugins = new ArrayList<>();
    public final Map<Item, IIngredientSubtypeInterpreter<ItemStack>> subtypes = new LinkedHashMap<>();
    public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    /** Every recipe added, at registration or at run time, by type; hidden ones stay here too. */
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final Set<Object> hidden = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The ingredient list by uid (item id plus subtype), extras and run-time changes included. */
    public final Map<String, Object> ingredients = new LinkedHashMap<>();

    /** Finds, builds and registers every @JeiPlugin, then makes the runtime available to them. */
    public static StandInJei start() {
        stop();
        StandInJei jei = new StandInJei();
        for (Class<?> type : StandInLoader.scan("Lmezz/jei/api/JeiPlugin;")) {
            if (!type.isAnnotationPresent(JeiPlugin.class)) continue;
            try {
                jei.plugins.add((IModPlugin) type.getConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("JEI plugin " + type.getName() + " could not be built", e);
            }
        }
        current = jei;
        // Plugin hooks run here with no error handling, so an exception from any plugin ends start
        // for all of them; JEI instead catches and logs a plugin's error and goes on with the
        // other plugins.
        jei.plugins.forEach(p -> p.registerItemSubtypes(jei));
        jei.plugins.forEach(p -> p.registerCategories(jei));
        jei.plugins.forEach(p -> p.registerRecipeCatalysts(jei));
        jei.plugins.forEach(p -> p.registerExtraIngredients(jei));
        jei.plugins.forEach(p -> p.registerRecipes(jei));
        jei.plugins.forEach(p -> p.onRuntimeAvailable(jei));
        return jei;
    }

    public static void stop() {
        if (current != null) current.plugins.forEach(IModPlugin::onRuntimeUnavailable);
        current = null;
    }

    public static StandInJei current() { return current; }

    /** The recipes of a type that JEI shows: added and not hidden. */
    public List<Object> visible(RecipeType<?> type) {
        return recipes.getOrDefault(type, List.of()).stream().filter(r -> !hidden.contains(r)).toList();
    }

    /** Lays one recipe out through its category, as JEI does to show it: the slots' roles and stacks. */
    @SuppressWarnings("unchecked")
    public <T> Map<RecipeIngredientRole, List<List<ItemStack>>> layout(RecipeType<T> type, T recipe) {
        Map<RecipeIngredientRole, List<List<ItemStack>>> slots = new LinkedHashMap<>();
        IRecipeLayoutBuilder builder = (role, x, y) -> {
            List<ItemStack> stacks = new ArrayList<>();
            slots.computeIfAbsent(role, r -> new ArrayList<>()).add(stacks);
            return new IRecipeSlotBuilder() {
                @Override public IRecipeSlotBuilder addItemStacks(List<ItemStack> more) { stacks.addAll(more); return this; }
            };
        };
        ((IRecipeCategory<T>) categories.get(type)).setRecipe(builder, recipe, IFocusGroup.EMPTY);
        return slots;
    }


    private String uid(Object ingredient) {
        if (!(ingredient instanceof ItemStack stack)) return String.valueOf(ingredient);
        var interpreter = subtypes.get(stack.m_41720_());
        String id = String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
        return interpreter == null ? id : id + ":" + interpreter.apply(stack, UidContext.Ingredient);
    }

    private RecipeType<?> known(RecipeType<?> type) {
        if (!categories.containsKey(type)) throw new IllegalStateException("No recipe category for " + type.getUid());
        return type;
    }

    @Override
    public void registerSubtypeInterpreter(Item item, IIngredientSubtypeInterpreter<ItemStack> interpreter) {
        if (subtypes.putIfAbsent(item, interpreter) != null) throw new IllegalArgumentException("Subtypes already registered for " + item);
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> category : added) {
            if (categories.putIfAbsent(category.getRecipeType(), category) != null) {
                throw new IllegalArgumentException("Duplicate recipe category " + category.getRecipeType().getUid());
            }
        }
    }

    @Override public IJeiHelpers getJeiHelpers() { return this; }
    @Override public IGuiHelper getGuiHelper() { return this; }

    @Override
    public void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... types) {
        for (RecipeType<?> type : types) catalysts.computeIfAbsent(known(type), t -> new ArrayList<>()).add(catalyst);
    }

    @Override
    public <V> void addExtraIngredients(IIngredientType<V> type, Collection<V> added) {
        added.forEach(i -> ingredients.put(uid(i), i));
    }

    @Override
    public <T> void addRecipes(RecipeType<T> type, List<T> added) {
        recipes.computeIfAbsent(known(type), t -> new ArrayList<>()).addAll(added);
    }

    @Override
    public <T> void hideRecipes(RecipeType<T> type, Collection<T> recipes) {
        // The type argument is ignored in this stub, and a recipe is hidden by identity under
        // every type at once; JEI hides the recipes only within the type it is given.
        hidden.addAll(recipes);
    }

    @Override public IRecipeManager getRecipeManager() { return this; }
    @Override public IIngredientManager getIngredientManager() { return this; }

    @Override
    public <V> void addIngredientsAtRuntime(IIngredientType<V> type, Collection<V> added) {
        added.forEach(i -> ingredients.put(uid(i), i));
    }

    @Override
    public <V> void removeIngredientsAtRuntime(IIngredientType<V> type, Collection<V> removed) {
        removed.forEach(i -> ingredients.remove(uid(i)));
    }

    @Override public IDrawable createBlankDrawable(int width, int height) { return new Drawable(width, height, ItemStack.f_41583_); }
    @Override public IDrawable createDrawableItemStack(ItemStack stack) { return new Drawable(16, 16, stack); }

    /** A drawable of a size; an item drawable also keeps the stack it shows. */
    public record Drawable(int getWidth, int getHeight, ItemStack stack) implements IDrawable {}
}
