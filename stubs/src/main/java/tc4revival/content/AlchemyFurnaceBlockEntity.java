// Stand-in for the Thaumcraft revival mod's AlchemyFurnaceBlockEntity: a furnace that boils items down into essentia.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.item.ItemStackAspects;

/** Every tick the input has aspects, progress grows; at COOK_TICKS one item becomes its aspects. */
public class AlchemyFurnaceBlockEntity extends BlockEntity implements RevealedAspectContainer, TCArcane.Ticking {
    public static final int COOK_TICKS = 80;
    public ItemStack input = ItemStack.f_41583_;
    public final AspectAmounts aspects = new AspectAmounts();
    public int progress;

    public AlchemyFurnaceBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.ALCHEMY_FURNACE_ENTITY.get(), pos, state); }

    public void tick() {
        var value = ItemStackAspects.resolve(input);
        if (value.isEmpty()) { progress = 0; return; }
        if (++progress < COOK_TICKS) return;
        progress = 0;
        input.m_41774_(1);
        value.get().view().forEach(aspects::add);
        m_6596_();
    }

    public AspectAmounts revealedAspects() { return aspects.copy(); }
}
