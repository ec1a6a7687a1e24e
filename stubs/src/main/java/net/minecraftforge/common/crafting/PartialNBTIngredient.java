// Stand-in for Forge's PartialNBTIngredient: matches an item whose tag holds at least the given keys and values.
package net.minecraftforge.common.crafting;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public class PartialNBTIngredient extends Ingredient {
    private final ItemStack example;
    private final CompoundTag tag;

    private PartialNBTIngredient(ItemLike item, CompoundTag tag) {
        this.tag = tag.m_6426_();
        this.example = new ItemStack(item);
        example.m_41751_(tag.m_6426_());
    }

    public static PartialNBTIngredient of(ItemLike item, CompoundTag tag) { return new PartialNBTIngredient(item, tag); }

    @Override public boolean test(ItemStack stack) {
        if (stack == null || stack.m_41720_() != example.m_41720_()) return false;
        CompoundTag have = stack.m_41783_();
        if (have == null) return tag.m_128456_();
        // Top-level values must be equal whole; Forge's partial match also lets nested compounds
        // and lists hold extra entries.
        for (String key : tag.m_128431_()) if (!tag.m_128423_(key).equals(have.m_128423_(key))) return false;
        return true;
    }

    @Override public ItemStack[] m_43908_() { return new ItemStack[] { example.m_41777_() }; }
}
