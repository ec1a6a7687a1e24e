// Stand-in for Minecraft's Enchantment: an enchantment's id.
package net.minecraft.world.item.enchantment;

public record Enchantment(String id) {}
