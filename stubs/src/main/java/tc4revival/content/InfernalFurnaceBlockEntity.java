// Stand-in for the Thaumcraft revival mod's InfernalFurnaceBlockEntity: a part of the infernal furnace multiblock; the core burns.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class InfernalFurnaceBlockEntity extends BlockEntity implements TCArcane.Ticking {
    private boolean core;
    /** Ticks the core has burned. */
    public int burnTicks;

    public InfernalFurnaceBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.INFERNAL_FURNACE_ENTITY.get(), pos, state); }

    public boolean core() { return core; }
    public void setCore(boolean core) { this.core = core; m_6596_(); }

    public void tick() { if (core) burnTicks++; }
}
