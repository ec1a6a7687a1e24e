// Stand-in for Forge's ItemStackHandler: a plain array of stacks, saved as {Items:[{Slot,..}], Size}.
package net.minecraftforge.items;

import java.util.Arrays;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps stacks in a plain array and calls onContentsChanged after each change it makes, but not
 * after deserializeNBT.
 */
public class ItemStackHandler implements IItemHandler {
    protected ItemStack[] stacks;

    public ItemStackHandler(int size) { setSize(size); }

    public void setSize(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
    }

    @Override public int getSlots() { return stacks.length; }
    /**
     * A bad slot index throws ArrayIndexOutOfBoundsException here, where Forge's handler throws a
     * RuntimeException naming the valid range.
     */
    @Override public ItemStack getStackInSlot(int slot) { return stacks[slot]; }
    @Override public int getSlotLimit(int slot) { return 64; }
    @Override public boolean isItemValid(int slot, ItemStack stack) { return true; }

    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack;
        onContentsChanged(slot);
    }

    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_() || !isItemValid(slot, stack)) return stack;
        ItemStack here = stacks[slot];
        if (!here.m_41619_() && !ItemStack.m_150942_(here, stack)) return stack;
        int limit = Math.min(getSlotLimit(slot), stack.m_41741_()) - here.m_41613_();
        if (limit <= 0) return stack;
        int moved = Math.min(limit, stack.m_41613_());
        if (!simulate) {
            stacks[slot] = stack.m_255036_(here.m_41613_() + moved);
            onContentsChanged(slot);
        }
        return moved == stack.m_41613_() ? ItemStack.f_41583_ : stack.m_255036_(stack.m_41613_() - moved);
    }

    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack here = stacks[slot];
        int taken = Math.min(amount, here.m_41613_());
        if (taken <= 0 || here.m_41619_()) return ItemStack.f_41583_;
        if (!simulate) {
            stacks[slot] = taken == here.m_41613_() ? ItemStack.f_41583_ : here.m_255036_(here.m_41613_() - taken);
            onContentsChanged(slot);
        }
        return here.m_255036_(taken);
    }

    protected void onContentsChanged(int slot) {}

    public CompoundTag serializeNBT() {
        ListTag items = new ListTag();
        for (int i = 0; i < stacks.length; i++) {
            if (stacks[i].m_41619_()) continue;
            CompoundTag item = new CompoundTag();
            item.m_128405_("Slot", i);
            stacks[i].m_41739_(item);
            items.add(item);
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Items", items);
        tag.m_128405_("Size", stacks.length);
        return tag;
    }

    /** A saved "Size" resizes the handler; slots outside it are skipped. */
    public void deserializeNBT(CompoundTag tag) {
        // Forge's handler calls onLoad after reading; this stub has no such hook.
        setSize(tag.m_128425_("Size", 3) ? tag.m_128451_("Size") : stacks.length);
        ListTag items = tag.m_128437_("Items", 10);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag item = items.m_128728_(i);
            int slot = item.m_128451_("Slot");
            if (slot >= 0 && slot < stacks.length) stacks[slot] = ItemStack.m_41712_(item);
        }
    }
}
