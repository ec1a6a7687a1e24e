// Stand-in for the Thaumcraft revival mod's TCItems: its items (jar, tubes, labels, phials, wand, scribing tools, nuggets).
package tc4revival.content;

import net.minecraft.world.item.*;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.*;

/**
 * Registers the items under the thaumcraft namespace through a deferred register: named items, a
 * block item for each listed block, and plain nugget items.
 */
public final class TCItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "thaumcraft");

    public static final RegistryObject<Item> JAR = ITEMS.register("jar_normal", () -> new EssentiaJarItem(TCArcane.JAR.get(), true));
    public static final RegistryObject<Item> JAR_LABEL = ITEMS.register("jar_label", JarLabelItem::new);
    public static final RegistryObject<Item> EMPTY_PHIAL = ITEMS.register("phial", EssentiaPhialItem::new);
    public static final RegistryObject<Item> WAND = ITEMS.register("wand_casting", CastingWandItem::new);
    public static final RegistryObject<Item> SCRIBING_TOOLS = ITEMS.register("scribing_tools", ScribingToolsItem::new);

    static {
        for (String block : new String[] {"tube", "tube_buffer", "infusion_matrix", "crucible", "alchemy_furnace", "advanced_alchemy_furnace", "infernal_furnace", "arcane_bore_base"})
            ITEMS.register(block, () -> new BlockItem(TCArcane.block(block).get(), new Item.Properties()));
        // Nuggets the infernal furnace's ore bonus gives.
        for (String nugget : new String[] {"quicksilver_drop", "copper_nugget", "tin_nugget", "silver_nugget", "lead_nugget"})
            ITEMS.register(nugget, () -> new Item(new Item.Properties()));
    }

    public static void register(IEventBus bus) { ITEMS.register(bus); }

    private TCItems() {}
}
