// Stand-in for the Thaumcraft revival mod's StoredAspectItem: an item carrying aspects in its "Aspects" tag.
package tc4revival.content;

import net.minecraft.world.item.ItemStack;
import tc4revival.aspect.*;

public interface StoredAspectItem {
    /** A fresh copy; changing it does not change the stack. */
    default AspectAmounts storedAspects(ItemStack stack) {
        return stack.m_41782_() ? AspectNbt.read(stack.m_41783_(), TCAspects.catalog()).amounts() : new AspectAmounts();
    }

    default void setStoredAspects(ItemStack stack, AspectAmounts amounts) {
        AspectNbt.write(stack.m_41784_(), amounts);
    }
}
