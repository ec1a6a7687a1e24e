// Stand-in for Forge's SlotItemHandler: a menu slot that shows and changes one slot of an item handler.
package net.minecraftforge.items;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final IItemHandler handler;
    private final int index;

    public SlotItemHandler(IItemHandler handler, int index, int x, int y) {
        super(null, index, x, y);
        this.handler = handler;
        this.index = index;
    }

    @Override public ItemStack m_7993_() { return handler.getStackInSlot(index); }

    @Override public void m_5852_(ItemStack stack) {
        if (handler instanceof ItemStackHandler h) { h.setStackInSlot(index, stack); return; }
        handler.extractItem(index, Integer.MAX_VALUE, false);
        handler.insertItem(index, stack, false);
    }

    /** A stack changed in place is written back so the handler sees the change. */
    @Override public void m_6654_() { if (handler instanceof ItemStackHandler h) h.setStackInSlot(index, m_7993_()); }

    @Override public boolean m_5857_(ItemStack stack) { return !stack.m_41619_() && handler.isItemValid(index, stack); }
    @Override public int m_6641_() { return handler.getSlotLimit(index); }
}
