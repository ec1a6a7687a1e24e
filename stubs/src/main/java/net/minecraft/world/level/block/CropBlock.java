// Stand-in for Minecraft's CropBlock: a wheat-like crop aged 0..7 that grows on random ticks and bone meal.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.registries.ForgeRegistries;

public class CropBlock extends Block implements BonemealableBlock, IPlantable {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;
    private final ResourceLocation crop;

    /** Host: a crop whose seeds are its BlockItem and whose harvest is the item with the crop id. */
    public CropBlock(BlockBehaviour.Properties properties, ResourceLocation crop) {
        super(properties.randomTicks());
        this.crop = crop;
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(AGE); }

    /** One age step in three random ticks. */
    @Override public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (state.m_61143_(AGE) < 7 && random.m_188503_(3) == 0) level.m_7731_(pos, state.m_61124_(AGE, state.m_61143_(AGE) + 1), 2);
    }

    @Override public boolean m_7370_(Level level, BlockPos pos, BlockState state, boolean client) { return state.m_61143_(AGE) < 7; }

    /** Bone meal adds 2 to 5 ages, capped at 7. */
    @Override public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        level.m_7731_(pos, state.m_61124_(AGE, Math.min(7, state.m_61143_(AGE) + 2 + random.m_188503_(4))), 2);
    }

    /** Grown: one crop and 1 to 3 seeds; unripe: one seed. */
    @Override public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        List<ItemStack> drops = new ArrayList<>();
        Item seed = m_5456_(), product = ForgeRegistries.ITEMS.getValue(crop);
        boolean ripe = state.m_61143_(AGE) == 7;
        if (ripe && product != null) drops.add(new ItemStack(product));
        if (seed != null) drops.add(new ItemStack(seed, ripe ? 1 + builder.level().f_46441_.m_188503_(3) : 1));
        return drops;
    }
}
