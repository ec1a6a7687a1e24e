// Stand-in for Minecraft's WorldBorder: a square around a centre that a run can resize.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    public double centerX, centerZ, size = 5.9999968E7;

    /** isWithinBounds */
    public boolean m_61937_(BlockPos pos) {
        return Math.abs(pos.m_123341_() + 0.5 - centerX) < size / 2 && Math.abs(pos.m_123343_() + 0.5 - centerZ) < size / 2;
    }
}
