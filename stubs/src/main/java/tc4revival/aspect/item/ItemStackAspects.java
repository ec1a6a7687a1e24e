// Stand-in for the Thaumcraft revival mod's ItemStackAspects: the aspects an item is worth, from a table by item id.
package tc4revival.aspect.item;

import java.util.*;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import tc4revival.aspect.*;

public final class ItemStackAspects {
    /** item id = aspect amount, ...; a namespace-less id is a minecraft item. */
    private static final String TABLE = """
            stone=terra 2; cobblestone=terra 1 perditio 1; dirt=terra 2; sand=terra 1 perditio 1; gravel=terra 2;
            oak_log=herba 2 terra 2; oak_planks=herba 1; stick=herba 1; wheat=herba 2 victus 1; apple=victus 2;
            coal=ignis 2 potentia 2; redstone=potentia 2 ordo 1; glowstone_dust=lux 2 potentia 1; gunpowder=ignis 2 perditio 2;
            iron_ingot=metallum 4; gold_ingot=metallum 3 ordo 1; diamond=vitreus 4 ordo 2; emerald=vitreus 4 ordo 2;
            glass=vitreus 1; ice=gelum 3 aqua 1; snowball=gelum 1 aqua 1; water_bucket=aqua 4 metallum 3;
            rotten_flesh=mortuus 2 victus 1; bone=mortuus 2 terra 1; feather=aer 2 motus 1; string=motus 1 victus 1;
            ender_pearl=praecantatio 2 motus 2; blaze_rod=ignis 4 praecantatio 2; lapis_lazuli=praecantatio 2 terra 1""";
    private static final Map<String, AspectAmounts> VALUES = new HashMap<>();

    static {
        for (String row : TABLE.split(";")) {
            String[] kv = row.trim().split("=");
            String[] parts = kv[1].trim().split("\\s+");
            AspectAmounts amounts = new AspectAmounts();
            for (int i = 0; i < parts.length; i += 2)
                amounts.add(TCAspects.catalog().find(parts[i]).orElseThrow(), Integer.parseInt(parts[i + 1]));
            VALUES.put(kv[0].contains(":") ? kv[0] : "minecraft:" + kv[0], amounts);
        }
    }

    /** The aspects of one item of the stack, or empty for an empty stack or an item without a row. */
    public static Optional<AspectAmounts> resolve(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return Optional.empty();
        AspectAmounts found = VALUES.get(String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_())));
        return found == null ? Optional.empty() : Optional.of(found.copy());
    }

    private ItemStackAspects() {}
}
