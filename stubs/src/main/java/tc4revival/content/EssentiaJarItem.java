// Stand-in for the Thaumcraft revival mod's EssentiaJarItem: a jar block item carrying essentia in its tag.
package tc4revival.content;

import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import tc4revival.aspect.AspectAmounts;

public class EssentiaJarItem extends BlockItem implements StoredAspectItem {
    private final boolean listAspects;

    /** listAspects: the tooltip lists each stored aspect and amount. */
    public EssentiaJarItem(Block block, boolean listAspects) {
        super(block, new Item.Properties());
        this.listAspects = listAspects;
    }

    public int capacity() { return 250; }

    /** One item of the stack holding these contents instead (the filter is kept). */
    public ItemStack withContents(ItemStack stack, AspectAmounts contents) {
        ItemStack copy = stack.m_255036_(1);
        setStoredAspects(copy, contents);
        return copy;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flags) {
        super.m_7373_(stack, level, tooltip, flags);
        if (listAspects) storedAspects(stack).view().forEach((aspect, n) ->
                tooltip.add(Component.m_237113_(aspect.displayName() + " x" + n).m_130940_(ChatFormatting.GRAY)));
    }
}
