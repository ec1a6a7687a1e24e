// Stand-in for Minecraft's BlockItem: places its block, and carries block entity data in "BlockEntityTag".
package net.minecraft.world.item;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block m_40614_() { return block; }
    @Override protected String kind() { return "block"; }

    /** The stack's block entity data, or null. */
    @Nullable public static CompoundTag m_186336_(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128425_("BlockEntityTag", 10) ? stack.m_41783_().m_128469_("BlockEntityTag") : null;
    }

    @Override public InteractionResult m_6225_(UseOnContext context) { return place(new BlockPlaceContext(context)); }

    /**
     * Places the block where the context says: the block's placement state (null refuses), setBlock, the stack's
     * block entity data loaded into the new block entity, BlockEvent.EntityPlaceEvent (cancel puts the old block
     * back), then the block's m_6402_ setPlacedBy; one item is used unless creative.
     */
    public InteractionResult place(BlockPlaceContext context) {
        var level = context.m_43725_();
        var pos = context.m_8083_();
        if (!level.m_8055_(pos).m_247087_()) return InteractionResult.FAIL;
        var state = block.m_5573_(context);
        if (state == null) return InteractionResult.FAIL;
        if (level.f_46443_) return InteractionResult.SUCCESS;
        var old = level.m_8055_(pos);
        var snapshot = BlockSnapshot.create(level.m_46472_(), level, pos);
        if (!level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        ItemStack stack = context.m_43722_();
        CompoundTag data = m_186336_(stack);
        var entity = level.m_7702_(pos);
        if (data != null && entity != null) {
            // As the game does: the stored keys go over what the new block entity saves, and it loads the result.
            CompoundTag merged = entity.m_187482_(), before = merged.m_6426_();
            for (String key : data.m_128431_()) merged.m_128365_(key, data.m_128423_(key).m_6426_());
            if (!merged.equals(before)) { entity.m_142466_(merged); entity.m_6596_(); }
        }
        var player = context.m_43723_();
        var against = level.m_8055_(pos.m_121945_(context.m_43719_().m_122424_()));
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, against, player))) {
            level.m_7731_(pos, old, 3);
            return InteractionResult.FAIL;
        }
        block.m_6402_(level, pos, level.m_8055_(pos), player, stack);
        if (player == null || !player.m_7500_()) stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
