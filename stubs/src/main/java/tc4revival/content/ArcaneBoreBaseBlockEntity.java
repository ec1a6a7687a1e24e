// Stand-in for the Thaumcraft revival mod's ArcaneBoreBaseBlockEntity: the base an arcane bore sits on (coils draw a nozzle toward it).
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ArcaneBoreBaseBlockEntity extends BlockEntity {
    public ArcaneBoreBaseBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.BORE_ENTITY.get(), pos, state); }
}
