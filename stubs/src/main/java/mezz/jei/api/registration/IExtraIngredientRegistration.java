// Stand-in for JEI's IExtraIngredientRegistration: ingredients listed beyond the item registry.
package mezz.jei.api.registration;

import java.util.Collection;

import mezz.jei.api.ingredients.IIngredientType;

public interface IExtraIngredientRegistration {
    <V> void addExtraIngredients(IIngredientType<V> type, Collection<V> ingredients);
}
