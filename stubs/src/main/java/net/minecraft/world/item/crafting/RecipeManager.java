// Stand-in for Minecraft's RecipeManager: the recipes by id, listed by type, replaceable as a whole.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> byId = new LinkedHashMap<>();

    /** Adds (or replaces by id) a recipe; how a run loads its smelting recipes. */
    public void add(Recipe<?> recipe) { byId.put(recipe.m_6423_(), recipe); }

    public Collection<Recipe<?>> m_44051_() { return Collections.unmodifiableCollection(byId.values()); }

    @SuppressWarnings("unchecked")
    public <T extends Recipe<?>> List<T> m_44013_(RecipeType<T> type) {
        List<T> out = new ArrayList<>();
        for (Recipe<?> recipe : byId.values()) if (recipe.m_6671_() == type) out.add((T) recipe);
        return out;
    }

    /** Replaces every recipe with these. */
    public void m_44024_(Iterable<Recipe<?>> recipes) {
        byId.clear();
        recipes.forEach(this::add);
    }
}
