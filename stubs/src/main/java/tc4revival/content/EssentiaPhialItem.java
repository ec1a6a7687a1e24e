// Stand-in for the Thaumcraft revival mod's EssentiaPhialItem: a phial, empty or holding 8 of one aspect.
package tc4revival.content;

import net.minecraft.world.item.*;
import tc4revival.aspect.*;

public class EssentiaPhialItem extends Item implements StoredAspectItem {
    public EssentiaPhialItem() { super(new Item.Properties()); }

    public static ItemStack filled(Aspect aspect) {
        ItemStack stack = new ItemStack(TCItems.EMPTY_PHIAL.get());
        ((EssentiaPhialItem) stack.m_41720_()).setStoredAspects(stack, new AspectAmounts().add(aspect, 8));
        return stack;
    }
}
