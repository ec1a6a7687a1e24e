// Stand-in for Forge's IClientItemExtensions: an item's client hooks, here its custom item renderer.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};

    /** The extensions the item hands out in initializeClient, or DEFAULT. */
    static IClientItemExtensions of(Item item) {
        IClientItemExtensions[] found = {DEFAULT};
        item.initializeClient(extensions -> found[0] = extensions);
        return found[0];
    }

    /** null: the item is drawn from its plain model */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }
}
