// Stand-in for Thaumcraft API's WandRod: per-rod hooks run while a player carries a wand with that rod.
package thaumcraft.api.wands;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class WandRod {
    private static final Map<String, BiConsumer<ItemStack, Player>> UPDATES = new ConcurrentHashMap<>();

    /** One hook per rod id; a later registration replaces an earlier one. */
    public static void registerUpdate(String rodId, BiConsumer<ItemStack, Player> update) { UPDATES.put(rodId, update); }

    public static void update(String rodId, ItemStack wand, Player player) {
        BiConsumer<ItemStack, Player> update = UPDATES.get(rodId);
        if (update != null) update.accept(wand, player);
    }

    private WandRod() {}
}
