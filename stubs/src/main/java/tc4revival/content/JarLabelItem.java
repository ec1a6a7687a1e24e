// Stand-in for the Thaumcraft revival mod's JarLabelItem: a label, blank or naming an aspect, that filters jars.
package tc4revival.content;

import net.minecraft.world.item.Item;

public class JarLabelItem extends Item implements StoredAspectItem {
    public JarLabelItem() { super(new Item.Properties()); }
}
