// Stand-in for Minecraft's Enchantments: the enchantment the mod puts on its harvesting tool.
package net.minecraft.world.item.enchantment;

public final class Enchantments {
    /** More drops from a harvest. */
    public static final Enchantment f_44987_ = new Enchantment("minecraft:fortune");

    private Enchantments() {}
}
