// Stand-in for Minecraft's BlockPlaceContext: a use-on context whose position is where the block goes.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;

    /** The clicked block itself when it can be replaced, otherwise the block next to the clicked face. */
    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.hit);
        BlockPos clicked = context.m_8083_();
        pos = m_43725_().m_8055_(clicked).m_247087_() ? clicked : clicked.m_121945_(context.m_43719_());
    }

    @Override public BlockPos m_8083_() { return pos; }
}
