// Stand-in for Minecraft's RecipeType: a named kind of recipe.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<SmeltingRecipe> f_44108_ = simple("minecraft:smelting");

    static <T extends Recipe<?>> RecipeType<T> simple(String id) {
        return new RecipeType<>() { @Override public String toString() { return id; } };
    }
}
