// Stand-in for Minecraft's FurnaceBlock: a furnace whose block entity smelts on its ticker.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Unlike Minecraft's furnace, this stub overrides neither use nor getStateForPlacement, so
 * right-clicking opens no furnace screen and placing it does not turn it away from the player.
 */
public class FurnaceBlock extends BaseEntityBlock {
    public FurnaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(AbstractFurnaceBlockEntity.LIT, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(BlockStateProperties.f_61374_, AbstractFurnaceBlockEntity.LIT);
    }

    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new Entity(pos, state); }

    @Override public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return level.f_46443_ ? null : m_152132_(type, Blocks.FURNACE_ENTITY, (l, pos, st, furnace) -> furnace.serverTick());
    }

    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    public static class Entity extends AbstractFurnaceBlockEntity {
        public Entity(BlockPos pos, BlockState state) { super(Blocks.FURNACE_ENTITY, pos, state); }
    }
}
