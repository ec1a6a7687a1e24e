// Stand-in for Minecraft's Ingredient: matches stacks of some items, or of the items carrying an item tag.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class Ingredient implements Predicate<ItemStack> {
    private final ItemStack[] stacks;
    @Nullable private final TagKey<Item> tag;

    /** Subclasses (Forge's NBT ingredients) give the stacks they show. */
    protected Ingredient(ItemStack... stacks) { this(stacks, null); }
    private Ingredient(ItemStack[] stacks, @Nullable TagKey<Item> tag) { this.stacks = stacks; this.tag = tag; }

    public static Ingredient m_43929_(ItemLike... items) { return new Ingredient(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new)); }
    public static Ingredient m_204132_(TagKey<Item> tag) { return new Ingredient(new ItemStack[0], tag); }

    /** The matching stacks; for a tag, one of each registered item carrying it now. */
    public ItemStack[] m_43908_() {
        if (tag == null) return stacks;
        return ForgeRegistries.ITEMS.getValues().stream().filter(item -> item.tags().contains(tag)).map(ItemStack::new).toArray(ItemStack[]::new);
    }

    @Override public boolean test(@Nullable ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        if (tag != null) return stack.m_204131_().anyMatch(tag::equals);
        return Arrays.stream(stacks).anyMatch(s -> s.m_150930_(stack.m_41720_()));
    }

    @Override public String toString() { return tag != null ? "#" + tag.f_203868_() : Arrays.toString(stacks); }
}
