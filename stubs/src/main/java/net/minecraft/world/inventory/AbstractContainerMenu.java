// Stand-in for Minecraft's AbstractContainerMenu: a list of slots, shift-click moves, buttons and change syncing.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    @Nullable private final MenuType<?> type;
    private final List<ItemStack> synced = new ArrayList<>();
    /** How many slot changes m_38946_ has sent so far. */
    public int syncedChanges;

    protected AbstractContainerMenu(@Nullable MenuType<?> type, int containerId) { this.type = type; this.f_38840_ = containerId; }

    @Nullable public MenuType<?> m_6772_() { return type; }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        synced.add(ItemStack.f_41583_);
        return slot;
    }

    public abstract boolean m_6875_(Player player);
    public abstract ItemStack m_7648_(Player player, int index);
    /** A menu button; false when the menu does not take it. */
    public boolean m_6366_(Player player, int button) { return false; }

    /**
     * Moves the stack into slots [start, end) (backwards when reverse): first onto matching stacks, then into the
     * first empty slot that accepts it. True when anything moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
            ItemStack target = slot.m_7993_();
            if (target.m_41619_() || !ItemStack.m_150942_(stack, target)) continue;
            int move = Math.min(stack.m_41613_(), slot.m_5866_(stack) - target.m_41613_());
            if (move > 0) { target.m_41769_(move); stack.m_41774_(move); slot.m_6654_(); moved = true; }
        }
        for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
            if (!slot.m_7993_().m_41619_() || !slot.m_5857_(stack)) continue;
            slot.m_5852_(stack.m_41620_(slot.m_5866_(stack)));
            return true;
        }
        return moved;
    }

    /** Sends changed slots to the client: here, remembers them and counts the changes. */
    public void m_38946_() {
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_(), was = synced.get(i);
            if (now.m_41613_() != was.m_41613_() || !ItemStack.m_150942_(now, was)) { synced.set(i, now.m_41777_()); syncedChanges++; }
        }
    }
}
