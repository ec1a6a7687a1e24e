// Stand-in for the Thaumcraft revival mod's ScribingToolsItem: ink and quill, wearing out with use.
package tc4revival.content;

import net.minecraft.world.item.*;

public class ScribingToolsItem extends Item {
    public ScribingToolsItem() { super(new Item.Properties().m_41487_(1)); }

    @Override public boolean isDamageable(ItemStack stack) { return true; }
    @Override public int getMaxDamage(ItemStack stack) { return 100; }
}
