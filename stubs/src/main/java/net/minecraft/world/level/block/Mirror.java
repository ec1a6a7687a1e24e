// Stand-in for Minecraft's Mirror: a flip across a vertical plane.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    /** no flip */ NONE,
    /** north and south swap */ LEFT_RIGHT,
    /** east and west swap */ FRONT_BACK;

    /** getRotation: the turn that flips this direction as the mirror does */
    public Rotation m_54846_(Direction direction) {
        Direction.Axis flipped = this == LEFT_RIGHT ? Direction.Axis.Z : this == FRONT_BACK ? Direction.Axis.X : null;
        return direction.m_122434_() == flipped ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
