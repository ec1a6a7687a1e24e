package rensator;

import net.minecraft.world.item.Item;

/** The fusion focus: a crafting material with no behaviour of its own. */
public class FusionFocus extends Item {
    public FusionFocus() {
        super(new Item.Properties().m_41487_(1));
    }
}
