// Stand-in for Forge's ForgeFlowingFluid: a mod fluid (source or flowing form) whose type comes from its properties.
package net.minecraftforge.fluids;

import java.util.function.Supplier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public abstract class ForgeFlowingFluid extends FlowingFluid {
    private final Supplier<? extends FluidType> type;
    private final Supplier<? extends LiquidBlock> block;
    private final Supplier<? extends Item> bucket;

    protected ForgeFlowingFluid(Properties properties) { type = properties.type; block = properties.block; bucket = properties.bucket; }

    /** Read when asked, since fluid types may be registered after fluids. */
    @Override public FluidType getFluidType() { return type.get(); }
    @Override public Item m_6859_() { return bucket == null ? super.m_6859_() : bucket.get(); }
    @Override protected BlockState m_5804_(FluidState state) { return block == null ? super.m_5804_(state) : block.get().m_49966_(); }

    public static class Source extends ForgeFlowingFluid {
        public Source(Properties properties) { super(properties); }
    }

    public static class Flowing extends ForgeFlowingFluid {
        public Flowing(Properties properties) { super(properties); }
    }

    /** The still/flowing pair is named for the game's flow, which the host does not run. */
    public static class Properties {
        private final Supplier<? extends FluidType> type;
        private Supplier<? extends LiquidBlock> block;
        private Supplier<? extends Item> bucket;

        public Properties(Supplier<? extends FluidType> type, Supplier<? extends Fluid> still, Supplier<? extends Fluid> flowing) { this.type = type; }

        public Properties block(Supplier<? extends LiquidBlock> block) { this.block = block; return this; }
        public Properties bucket(Supplier<? extends Item> bucket) { this.bucket = bucket; return this; }
    }
}
