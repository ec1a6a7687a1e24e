// Stand-in for Forge's ItemHandlerHelper: insert into a handler, topping up matching stacks first.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {}

    /** Fills slots already holding the same item, then empty slots; returns what did not fit. */
    public static ItemStack insertItemStacked(IItemHandler handler, ItemStack stack, boolean simulate) {
        if (handler == null || stack.m_41619_()) return stack;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int slot = 0; slot < handler.getSlots() && !stack.m_41619_(); slot++) {
                boolean empty = handler.getStackInSlot(slot).m_41619_();
                if (pass == 0 ? empty || !ItemStack.m_150942_(handler.getStackInSlot(slot), stack) : !empty) continue;
                stack = handler.insertItem(slot, stack, simulate);
            }
        }
        return stack;
    }
}
