// Stand-in for the Thaumcraft revival mod's AdvancedAlchemyBlockEntity: a part of the advanced alchemy furnace.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import tc4revival.aspect.*;
import thaumcraft.api.aspects.IEssentiaStorage;

/** A part stores essentia (up to 500) only while it belongs to a formed furnace, that is, has a controller. */
public class AdvancedAlchemyBlockEntity extends BlockEntity implements IEssentiaStorage {
    private final AspectAmounts aspects = new AspectAmounts();
    private BlockPos controller;

    public AdvancedAlchemyBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.ADVANCED_ALCHEMY_ENTITY.get(), pos, state); }

    public BlockPos controller() { return controller; }
    public void setController(BlockPos controller) { this.controller = controller; m_6596_(); }

    public AspectAmounts contents() { return aspects.copy(); }
    public int totalCapacity() { return controller == null ? 0 : 500; }
    public int capacity(Aspect a) { return aspects.amount(a) + Math.max(0, totalCapacity() - (int) aspects.total()); }

    public int insert(Aspect a, int n, boolean simulate) {
        int added = Math.max(0, Math.min(n, totalCapacity() - (int) aspects.total()));
        if (!simulate && added > 0) { aspects.add(a, added); m_6596_(); }
        return added;
    }

    public int extract(Aspect a, int n, boolean simulate) {
        int taken = Math.max(0, Math.min(n, aspects.amount(a)));
        if (!simulate && taken > 0) { aspects.remove(a, taken); m_6596_(); }
        return taken;
    }
}
