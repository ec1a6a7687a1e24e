// Stand-in for JEI's IModPlugin: the hooks a plugin gets, called by StandInJei in JEI's order.
package mezz.jei.api;

import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.resources.ResourceLocation;

/**
 * Only some of JEI's hooks appear here; JEI's interface also has hooks such as registerIngredients
 * and registerGuiHandlers.
 */
public interface IModPlugin {
    ResourceLocation getPluginUid();
    default void registerItemSubtypes(ISubtypeRegistration r) {}
    default void registerCategories(IRecipeCategoryRegistration r) {}
    default void registerRecipeCatalysts(IRecipeCatalystRegistration r) {}
    default void registerExtraIngredients(IExtraIngredientRegistration r) {}
    default void registerRecipes(IRecipeRegistration r) {}
    default void onRuntimeAvailable(IJeiRuntime runtime) {}
    default void onRuntimeUnavailable() {}
}
