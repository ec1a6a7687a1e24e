// Stand-in for JEI's IRecipeSlotsView: the laid-out slots of a recipe, handed to draw.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {}
