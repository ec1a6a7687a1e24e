// Stand-in for Thaumcraft API's ThaumcraftApi: makes wand stacks from rod and cap ids.
package thaumcraft.api;

import net.minecraft.world.item.ItemStack;
import tc4revival.content.*;

public final class ThaumcraftApi {
    public static ItemStack createWand(String rod, String cap, boolean sceptre, boolean full) {
        return ((CastingWandItem) TCItems.WAND.get()).create(WandParts.Rod.require(rod), WandParts.Cap.require(cap), sceptre, full);
    }

    private ThaumcraftApi() {}
}
