// Stand-in for the Thaumcraft revival mod's InfernalBonusRecipe: extra nuggets the infernal furnace gives for items of a tag.
package tc4revival.content;

import com.google.gson.JsonObject;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;
import net.minecraftforge.registries.ForgeRegistries;

/** Smelting an item of the ingredient tag in the infernal furnace gives baseCount bonus items (at least one);
 * legacyOrder keeps the old mod's order among bonus recipes. */
public record InfernalBonusRecipe(ResourceLocation id, ResourceLocation ingredientTag, Item bonus, int baseCount, int legacyOrder) implements Recipe<Object> {
    public static final RecipeType<InfernalBonusRecipe> TYPE = RecipeType.simple("thaumcraft:infernal_bonus");

    public ResourceLocation m_6423_() { return id; }
    public RecipeType<?> m_6671_() { return TYPE; }
    public ItemStack m_8043_(RegistryAccess access) { return new ItemStack(bonus, Math.max(1, baseCount)); }

    public static class Serializer {
        /** {"ingredient": {"tag": ...}, "result": {"item": ...}, "base_count": n, "legacy_order": n}; an unknown item throws. */
        public InfernalBonusRecipe fromJson(ResourceLocation id, JsonObject json) {
            ResourceLocation tag = new ResourceLocation(json.getAsJsonObject("ingredient").get("tag").getAsString());
            ResourceLocation item = new ResourceLocation(json.getAsJsonObject("result").get("item").getAsString());
            if (!ForgeRegistries.ITEMS.containsKey(item)) throw new IllegalArgumentException("Unknown item " + item);
            return new InfernalBonusRecipe(id, tag, ForgeRegistries.ITEMS.getValue(item),
                    json.has("base_count") ? json.get("base_count").getAsInt() : 0, json.has("legacy_order") ? json.get("legacy_order").getAsInt() : 0);
        }
    }
}
