// Stand-in for Minecraft's VoxelShape: a block shape kept as one box in block units (0..1).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    public final AABB box;
    public VoxelShape(AABB box) { this.box = box; }
    @Override public String toString() { return "VoxelShape" + box; }
}
