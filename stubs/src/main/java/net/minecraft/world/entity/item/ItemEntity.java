// Stand-in for Minecraft's ItemEntity: a stack lying in the level.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack stack;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(EntityType.ITEM, level);
        this.stack = stack;
        m_6034_(x, y, z);
    }

    /** The stack itself; shrinking it to nothing and discarding the entity takes it away. */
    public ItemStack m_32055_() { return stack; }

    @Override public void m_8119_() { super.m_8119_(); if (stack.m_41619_()) m_146870_(); }

    @Override public String toString() { return super.toString() + " " + stack; }
}
