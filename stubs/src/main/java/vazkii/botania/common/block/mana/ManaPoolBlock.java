// Stand-in for Botania's ManaPoolBlock: the block that holds a mana pool block entity.
package vazkii.botania.common.block.mana;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import vazkii.botania.common.block.block_entity.mana.ManaPoolBlockEntity;

/**
 * Supplies no ticker, unlike Botania's pool block, whose ticking pool infuses items dropped on it.
 */
public class ManaPoolBlock extends Block implements EntityBlock {
    public ManaPoolBlock(Properties properties) { super(properties); }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new ManaPoolBlockEntity(pos, state); }
}
