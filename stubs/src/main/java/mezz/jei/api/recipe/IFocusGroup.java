// Stand-in for JEI's IFocusGroup: the looked-up ingredients a recipe is shown for (none here).
package mezz.jei.api.recipe;

public interface IFocusGroup {
    IFocusGroup EMPTY = new IFocusGroup() {};
}
