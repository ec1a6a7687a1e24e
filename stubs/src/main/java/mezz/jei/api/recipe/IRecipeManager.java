// Stand-in for JEI's IRecipeManager: recipes hidden and added while JEI runs.
package mezz.jei.api.recipe;

import java.util.Collection;
import java.util.List;

public interface IRecipeManager {
    <T> void hideRecipes(RecipeType<T> type, Collection<T> recipes);
    <T> void addRecipes(RecipeType<T> type, List<T> recipes);
}
