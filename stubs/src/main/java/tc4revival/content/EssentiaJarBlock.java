// Stand-in for the Thaumcraft revival mod's EssentiaJarBlock: the jar block; placed, it takes the item's contents, broken, it drops them.
package tc4revival.content;

import java.util.List;
import net.minecraft.core.*;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class EssentiaJarBlock extends BaseEntityBlock {
    public EssentiaJarBlock() { super(BlockBehaviour.Properties.m_60926_(Blocks.f_50058_).m_60955_()); }

    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new EssentiaJarBlockEntity(pos, state); }

    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return level.f_46443_ ? null : m_152132_(type, TCArcane.JAR_ENTITY.get(), (l, p, s, jar) -> jar.tick());
    }

    /** The placed jar takes the item's contents and filter, and turns its label toward the placer. */
    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        if (!(level.m_7702_(pos) instanceof EssentiaJarBlockEntity jar)) return;
        jar.readItem(stack);
        if (placer != null) {
            double dx = placer.m_20185_() - pos.m_123341_() - 0.5, dz = placer.m_20189_() - pos.m_123343_() - 0.5;
            jar.face(Math.abs(dx) > Math.abs(dz) ? dx > 0 ? Direction.EAST : Direction.WEST : dz > 0 ? Direction.SOUTH : Direction.NORTH);
        }
    }

    /** A jar gives a comparator signal. */
    @Override
    public boolean m_7278_(BlockState state) { return true; }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        return List.of(builder.m_287159_(LootContextParams.f_81462_) instanceof EssentiaJarBlockEntity jar ? jar.asItem() : new ItemStack(this));
    }
}
