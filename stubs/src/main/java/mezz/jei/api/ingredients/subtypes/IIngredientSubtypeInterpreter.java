// Stand-in for JEI's IIngredientSubtypeInterpreter: the part of an ingredient's uid past its id.
package mezz.jei.api.ingredients.subtypes;

@FunctionalInterface
public interface IIngredientSubtypeInterpreter<T> {
    String apply(T ingredient, UidContext context);
}
