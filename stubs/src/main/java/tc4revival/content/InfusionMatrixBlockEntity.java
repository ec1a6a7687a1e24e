// Stand-in for the Thaumcraft revival mod's InfusionMatrixBlockEntity: an infusion altar core that crafts with some instability.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class InfusionMatrixBlockEntity extends BlockEntity {
    private boolean crafting;
    private int instability;

    public InfusionMatrixBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.MATRIX_ENTITY.get(), pos, state); }

    public boolean crafting() { return crafting; }
    public int instability() { return instability; }

    /** Starts a craft with this instability, or (false) ends it and clears the instability. */
    public void setCrafting(boolean crafting, int instability) {
        this.crafting = crafting;
        this.instability = crafting ? Math.max(0, instability) : 0;
        m_6596_();
    }

    /** Instability never drops below 0. */
    public void addInstability(int delta) {
        instability = Math.max(0, instability + delta);
        m_6596_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("crafting", crafting);
        tag.m_128405_("instability", instability);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        crafting = tag.m_128471_("crafting");
        instability = tag.m_128451_("instability");
    }
}
