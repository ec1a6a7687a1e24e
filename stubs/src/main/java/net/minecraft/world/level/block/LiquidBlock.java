// Stand-in for Minecraft's LiquidBlock: a block holding a fluid (a still source; the stand-in does not flow).
package net.minecraft.world.level.block;

import java.util.function.Supplier;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    private final Supplier<? extends FlowingFluid> fluid;

    public LiquidBlock(Supplier<? extends FlowingFluid> fluid, BlockBehaviour.Properties properties) {
        super(properties.replaceable().m_222994_());
        this.fluid = fluid;
    }

    public FlowingFluid getFluid() { return fluid.get(); }
    /**
     * The state is ignored; Minecraft picks the fluid state from the block's level property.
     */
    @Override public FluidState fluidState(BlockState state) { return getFluid().defaultFluidState(); }
    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.INVISIBLE; }
}
