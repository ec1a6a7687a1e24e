// Stand-in for Minecraft's ServerPlayerGameMode: what a player does to blocks (use, place, use in air, break).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    /**
     * A right click on a block: the item's onItemUseFirst, then the block's use unless the player sneaks holding
     * something, then the item's m_6225_ (a BlockItem places its block). Creative players keep their count.
     */
    public InteractionResult useItemOn(ServerPlayer player, InteractionHand hand, BlockHitResult hit) {
        Level level = player.m_9236_();
        ItemStack stack = player.m_21120_(hand);
        UseOnContext context = new UseOnContext(player, hand, hit);
        if (!stack.m_41619_()) {
            InteractionResult first = stack.m_41720_().onItemUseFirst(stack, context);
            if (first != InteractionResult.PASS) return first;
        }
        boolean bypass = player.m_6144_() && !(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_() && player.m_21120_(InteractionHand.OFF_HAND).m_41619_());
        if (!bypass) {
            InteractionResult used = level.m_8055_(hit.m_82425_()).m_60664_(level, player, hand, hit);
            if (used.m_19077_()) return used;
        }
        if (stack.m_41619_()) return InteractionResult.PASS;
        int count = stack.m_41613_();
        InteractionResult result = stack.m_41720_().m_6225_(context);
        if (player.m_7500_()) stack.m_41764_(count);
        return result;
    }

    /** A right click in the air: the item's m_7203_; the hand then holds what it returned. */
    public InteractionResultHolder<ItemStack> useItem(ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        int count = stack.m_41613_();
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(player.m_9236_(), player, hand);
        ItemStack held = result.m_19095_();
        if (player.m_7500_() && held == stack) held.m_41764_(count);
        player.m_21008_(hand, held.m_41619_() ? ItemStack.f_41583_ : held);
        return result;
    }

    /**
     * Breaking: BlockEvent.BreakEvent (cancel keeps the block), then the block's destroy progress must be above 0,
     * then the block's m_5707_ playerWillDestroy, then the level destroys it with its drops (none for a creative player).
     */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.m_9236_();
        var state = level.m_8055_(pos);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) return false;
        if (state.m_60734_().m_5880_(state, player, level, pos) <= 0) return false;
        state.m_60734_().m_5707_(level, pos, state, player);
        return level.m_46953_(pos, !player.m_7500_(), player);
    }
}
