// Stand-in for Forge's FluidUtil: a held bucket fills from, or empties into, a block entity's fluid handler.
package net.minecraftforge.fluids;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import net.minecraftforge.registries.ForgeRegistries;

public final class FluidUtil {
    private static final int BUCKET = 1000;

    private FluidUtil() {}

    /** Returns true when a bucket was filled or emptied. */
    public static boolean interactWithFluidHandler(Player player, InteractionHand hand, Level level, BlockPos pos, @Nullable Direction side) {
        BlockEntity be = level.m_7702_(pos);
        IFluidHandler handler = be == null ? null : be.getCapability(ForgeCapabilities.FLUID_HANDLER, side).resolve().orElse(null);
        if (handler == null) return false;
        ItemStack held = player.m_21120_(hand);
        // Only empty and filled bucket items are handled, each for exactly one bucket's worth.
        // Forge's version works with any item that has a fluid handler capability and plays fill
        // and empty sounds; this stub does neither.
        if (held.m_150930_(Items.f_42446_)) {
            FluidStack offered = handler.drain(BUCKET, FluidAction.SIMULATE);
            Item filled = offered.getAmount() == BUCKET ? bucketOf(offered.getFluid()) : null;
            if (filled == null) return false;
            handler.drain(BUCKET, FluidAction.EXECUTE);
            swap(player, hand, held, new ItemStack(filled));
            return true;
        }
        if (held.m_41720_() instanceof BucketItem bucket && bucket.getFluid() != Fluids.f_76191_) {
            FluidStack content = new FluidStack(bucket.getFluid(), BUCKET);
            if (handler.fill(content, FluidAction.SIMULATE) != BUCKET) return false;
            handler.fill(content, FluidAction.EXECUTE);
            swap(player, hand, held, new ItemStack(Items.f_42446_));
            return true;
        }
        return false;
    }

    @Nullable private static Item bucketOf(Fluid fluid) {
        for (Item item : ForgeRegistries.ITEMS) if (item instanceof BucketItem b && b.getFluid() == fluid) return item;
        return null;
    }

    /** One held item becomes the result; extra results go to the inventory or drop at the player. */
    private static void swap(Player player, InteractionHand hand, ItemStack held, ItemStack result) {
        if (held.m_41613_() == 1) { player.m_21008_(hand, result); return; }
        held.m_41774_(1);
        if (!player.m_36356_(result)) player.m_36176_(result, false);
    }
}
