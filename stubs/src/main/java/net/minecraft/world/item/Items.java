// Stand-in for Minecraft's Items: the vanilla items the mod names, as real items registered under minecraft: ids.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item f_41852_ = item("air", 64);
    public static final Item f_41869_ = item("piston", 64);
    public static final Item f_41912_ = item("gold_block", 64);
    /** Machine redstone mode 2: run only while unpowered. */
    public static final Item f_41978_ = item("redstone_torch", 64);
    public static final Item f_41983_ = item("clay", 64);
    public static final Item f_41999_ = item("obsidian", 64);
    public static final Item f_42146_ = item("anvil", 64);
    public static final Item f_42276_ = item("grass_block", 64);
    public static final Item f_42387_ = item("iron_hoe", 1);
    /** The harvester's tool. */
    public static final Item f_42392_ = item("diamond_hoe", 1);
    /** Machine redstone mode 0: always run. */
    public static final Item f_42403_ = item("gunpowder", 64);
    public static final Item f_42409_ = item("flint_and_steel", 1);
    public static final Item f_42415_ = item("diamond", 64);
    public static final Item f_42436_ = item("golden_apple", 64);
    /** The empty bucket a filled bucket leaves. */
    public static final Item f_42446_ = reg("bucket", new BucketItem(() -> Fluids.f_76191_, new Item.Properties().m_41487_(16)));
    /** Machine redstone mode 1: run only while powered. */
    public static final Item f_42451_ = item("redstone", 64);
    public static final Item f_42494_ = item("blue_dye", 64);
    public static final Item f_42496_ = item("green_dye", 64);
    public static final Item f_42497_ = item("red_dye", 64);
    public static final Item f_42498_ = item("black_dye", 64);
    public static final Item f_42525_ = item("glowstone_dust", 64);
    public static final Item f_42526_ = item("cod", 64);
    public static final Item f_42535_ = item("white_dye", 64);
    public static final Item f_42584_ = item("ender_pearl", 16);
    public static final Item f_42585_ = item("blaze_rod", 64);
    public static final Item f_42587_ = item("gold_nugget", 64);
    public static final Item f_42616_ = item("emerald", 64);
    public static final Item f_42677_ = item("golden_carrot", 64);

    static {
        // Named by id only (OreProcessing's infernal bonus nuggets).
        item("iron_nugget", 64);
    }

    private static Item item(String id, int stack) { return reg(id, new Item(new Item.Properties().m_41487_(stack))); }

    private static Item reg(String id, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", id), item);
        return item;
    }

    private Items() {}
}
