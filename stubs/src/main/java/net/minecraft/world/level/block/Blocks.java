// Stand-in for Minecraft's Blocks: the vanilla blocks the code and the host use, registered under minecraft: ids.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Unlike Minecraft's Blocks, which only registers blocks, this stub also registers the furnace
 * block entity type, BlockItems and the wheat items in its static block; Minecraft registers those
 * in BlockEntityType and Items. Here wheat_seeds is a plain BlockItem rather than Minecraft's
 * ItemNameBlockItem.
 */
public final class Blocks {
    /** air */ public static final Block f_50016_ = reg("air", new Block(Properties.of().air()));
    /** stone */ public static final Block f_50069_ = reg("stone", new Block(Properties.of().m_60913_(1.5F, 6)));
    /** iron_block */ public static final Block f_50075_ = reg("iron_block", new Block(Properties.of().m_60913_(5, 6).sound(SoundType.METAL)));
    /** obsidian */ public static final Block f_50080_ = reg("obsidian", new Block(Properties.of().m_60913_(50, 1200)));
    /** basalt */ public static final Block f_50137_ = reg("basalt", new Block(Properties.of().m_60913_(1.25F, 4.2F)));
    /** glass */ public static final Block f_50058_ = reg("glass", new GlassBlock(Properties.of().m_60978_(0.3F).sound(SoundType.GLASS)));
    /** glass_pane */ public static final Block f_50185_ = reg("glass_pane", new IronBarsBlock(Properties.of().m_60978_(0.3F).sound(SoundType.GLASS)));
    /** water */ public static final Block f_49990_ = reg("water", new LiquidBlock(() -> Fluids.WATER, Properties.of().m_60978_(100)));
    /** lava */ public static final Block f_49991_ = reg("lava", new LiquidBlock(() -> Fluids.LAVA, Properties.of().m_60978_(100).m_60953_(s -> 15)));
    // Host blocks the code does not name.
    public static final Block BEDROCK = reg("bedrock", new Block(Properties.of().m_60913_(-1, 3_600_000)));
    public static final Block WHEAT = reg("wheat", new CropBlock(Properties.of().m_60955_().sound(SoundType.CROP), id("wheat")));
    public static final Block FURNACE = reg("furnace", new FurnaceBlock(Properties.of().m_60978_(3.5F)
            .m_60953_(s -> s.m_61143_(net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity.LIT) ? 13 : 0)));
    public static final BlockEntityType<FurnaceBlock.Entity> FURNACE_ENTITY =
            BlockEntityType.Builder.m_155273_(FurnaceBlock.Entity::new, FURNACE).m_58966_(null);

    static {
        ForgeRegistries.BLOCK_ENTITY_TYPES.register(id("furnace"), FURNACE_ENTITY);
        // Items first, so the items it makes keep their ids; the host's blocks without an item get a BlockItem.
        if (Items.f_41852_ != null) for (String name : List.of("stone", "iron_block", "obsidian", "basalt", "glass", "glass_pane", "bedrock", "furnace"))
            if (!ForgeRegistries.ITEMS.containsKey(id(name))) ForgeRegistries.ITEMS.register(id(name), new BlockItem(ForgeRegistries.BLOCKS.getValue(id(name)), new Item.Properties()));
        ForgeRegistries.ITEMS.register(id("wheat_seeds"), new BlockItem(WHEAT, new Item.Properties()));
        ForgeRegistries.ITEMS.register(id("wheat"), new Item(new Item.Properties()));
    }

    private static ResourceLocation id(String path) { return new ResourceLocation("minecraft", path); }

    private static Block reg(String id, Block block) {
        ForgeRegistries.BLOCKS.register(id(id), block);
        return block;
    }

    private Blocks() {}
}
