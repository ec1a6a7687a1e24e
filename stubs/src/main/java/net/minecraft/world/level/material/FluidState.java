// Stand-in for Minecraft's FluidState: the fluid in a block.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) { this.fluid = fluid; }

    /** getType */
    public Fluid m_76152_() { return fluid; }
    /** isEmpty */
    public boolean m_76178_() { return fluid == Fluids.f_76191_; }
    /** createLegacyBlock: the block state holding this fluid */
    public BlockState m_76188_() { return fluid.m_5804_(this); }
    /** is: in the tag */
    public boolean m_205070_(TagKey<Fluid> tag) { return fluid.is(tag); }
}
