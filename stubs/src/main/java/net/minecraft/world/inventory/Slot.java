// Stand-in for Minecraft's Slot: one place of a menu showing one index of a player inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    /** The inventory shown; subclasses showing something else pass null and override the item methods. */
    public final Inventory f_40218_;
    private final int slot;
    /** The slot's index in its menu. */
    public int f_40219_;
    public final int f_40220_, f_40221_;

    public Slot(Inventory container, int slot, int x, int y) { this.f_40218_ = container; this.slot = slot; this.f_40220_ = x; this.f_40221_ = y; }

    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); }
    public boolean m_6657_() { return !m_7993_().m_41619_(); }
    public void m_5852_(ItemStack stack) { f_40218_.m_6836_(slot, stack); m_6654_(); }
    /** The contents changed (the inventory needs no notice). */
    public void m_6654_() {}
    public boolean m_5857_(ItemStack stack) { return true; }
    public int m_6641_() { return 64; }
    public int m_5866_(ItemStack stack) { return Math.min(m_6641_(), stack.m_41741_()); }
    public void m_142406_(Player player, ItemStack stack) { m_6654_(); }
}
