// Stand-in for the Thaumcraft revival mod's CrucibleBlockEntity: a crucible whose dissolved aspects goggles can show.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import tc4revival.aspect.AspectAmounts;

/** Crucible essentia never leaves through pipes or coils. */
public class CrucibleBlockEntity extends BlockEntity implements RevealedAspectContainer {
    public final AspectAmounts aspects = new AspectAmounts();

    public CrucibleBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.CRUCIBLE_ENTITY.get(), pos, state); }

    public AspectAmounts revealedAspects() { return aspects.copy(); }
}
