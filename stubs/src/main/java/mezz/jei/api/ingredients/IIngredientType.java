// Stand-in for JEI's IIngredientType: names a kind of ingredient (item stacks here).
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {}
