// Stand-in for Minecraft's BlockStateProperties: the shared block state properties.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    /** facing, all six directions */
    public static final DirectionProperty f_61372_ = DirectionProperty.create("facing", Direction.values());
    /** facing, the four horizontal directions */
    public static final DirectionProperty f_61374_ = DirectionProperty.create("facing",
            Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    /** lit */
    public static final BooleanProperty f_61443_ = BooleanProperty.m_61465_("lit");
    /** Host: crop age 0..7. */
    public static final IntegerProperty AGE_7 = IntegerProperty.m_61631_("age", 0, 7);

    private BlockStateProperties() {}
}
