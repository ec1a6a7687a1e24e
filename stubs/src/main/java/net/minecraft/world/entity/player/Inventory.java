// Stand-in for Minecraft's player Inventory: 36 main slots (0-8 the hotbar) and the offhand.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> f_35974_ = Arrays.asList(Collections.nCopies(36, ItemStack.f_41583_).toArray(new ItemStack[0]));
    public final List<ItemStack> f_35976_ = Arrays.asList(ItemStack.f_41583_);
    /** The selected hotbar slot. */
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) { this.f_35978_ = player; }

    public ItemStack m_36056_() { return f_35974_.get(f_35977_); }
    /** Slots 0-35 are the main inventory and 40 the offhand. */
    public ItemStack m_8020_(int slot) { return slot < 36 ? f_35974_.get(slot) : slot == 40 ? f_35976_.get(0) : ItemStack.f_41583_; }
    public void m_6836_(int slot, ItemStack stack) { if (slot < 36) f_35974_.set(slot, stack); else if (slot == 40) f_35976_.set(0, stack); }

    /** Merges into matching stacks, then fills empty slots; true when all of it went in (the rest stays in stack). */
    public boolean m_36054_(ItemStack stack) {
        for (ItemStack slot : f_35974_) {
            if (stack.m_41619_()) return true;
            if (!slot.m_41619_() && ItemStack.m_150942_(slot, stack)) {
                int move = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
                if (move > 0) { slot.m_41769_(move); stack.m_41774_(move); }
            }
        }
        for (int i = 0; i < 36 && !stack.m_41619_(); i++)
            if (f_35974_.get(i).m_41619_()) f_35974_.set(i, stack.m_41620_(stack.m_41741_()));
        return stack.m_41619_();
    }

    /** Adds the stack; what does not fit is dropped at the player. */
    public void m_150079_(ItemStack stack) { if (!m_36054_(stack)) f_35978_.m_36176_(stack, false); }

    /** Each carried stack's item gets its inventory tick. */
    void tick() {
        for (int i = 0; i < 36; i++) {
            ItemStack stack = f_35974_.get(i);
            if (!stack.m_41619_()) stack.m_41720_().m_6883_(stack, f_35978_.m_9236_(), f_35978_, i, i == f_35977_);
        }
    }
}
