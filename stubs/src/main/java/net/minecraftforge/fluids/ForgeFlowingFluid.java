// Stand-in for Forge's ForgeFlowingFluid: a mod fluid (source or flowing form) whose type comes from its properties.
package net.minecraftforge.fluids;

import java.util.function.Supplier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;

public abstract class ForgeFlowingFluid extends FlowingFluid {
    private final Supplier<? extends FluidType> type;

    protected ForgeFlowingFluid(Properties properties) { this.type = properties.type; }

    /** Read when asked, since fluid types may be registered after fluids. */
    @Override public FluidType getFluidType() { return type.get(); }

    public static class Source extends ForgeFlowingFluid {
        public Source(Properties properties) { super(properties); }
    }

    public static class Flowing extends ForgeFlowingFluid {
        public Flowing(Properties properties) { super(properties); }
    }

    /** The still/flowing pair, liquid block and bucket are named for the game's flow, which the host does not run. */
    public static class Properties {
        private final Supplier<? extends FluidType> type;

        public Properties(Supplier<? extends FluidType> type, Supplier<? extends Fluid> still, Supplier<? extends Fluid> flowing) { this.type = type; }

        public Properties block(Supplier<? extends LiquidBlock> block) { return this; }
        public Properties bucket(Supplier<? extends Item> bucket) { return this; }
    }
}
