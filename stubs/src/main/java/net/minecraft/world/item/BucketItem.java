// Stand-in for Minecraft's BucketItem (Forge's supplier form): a bucket of a fluid.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class BucketItem extends Item {
    private final Supplier<? extends Fluid> fluid;

    public BucketItem(Supplier<? extends Fluid> fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    public Fluid getFluid() { return fluid.get(); }

    /**
     * Host (no look ray, so a use on a block): an empty bucket takes up the liquid it is used on; a full one puts
     * its liquid block in the clicked block if replaceable, else beside the clicked face, and leaves an empty bucket.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        ItemStack result = null;
        if (getFluid() == Fluids.f_76191_) {
            if (!(level.m_8055_(pos).m_60734_() instanceof LiquidBlock liquid) || liquid.getFluid().m_6859_() == Items.f_41852_) return InteractionResult.PASS;
            result = new ItemStack(liquid.getFluid().m_6859_());
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 11);
        } else {
            if (!level.m_8055_(pos).m_247087_()) pos = pos.m_121945_(context.m_43719_());
            BlockState block = getFluid().defaultFluidState().m_76188_();
            if (block.m_60795_() || !level.m_8055_(pos).m_247087_()) return InteractionResult.FAIL;
            level.m_7731_(pos, block, 11);
            result = new ItemStack(Items.f_42446_);
        }
        Player player = context.m_43723_();
        if (player != null && !player.m_7500_()) {
            ItemStack held = context.m_43722_();
            held.m_41774_(1);
            if (held.m_41619_()) player.m_21008_(context.m_43724_(), result);
            else if (!player.m_36356_(result)) player.m_36176_(result, false);
        }
        return InteractionResult.SUCCESS;
    }
}
