// Stand-in for Botania's ManaPoolBlockEntity: up to 1,000,000 mana, filled by a run or bursts, drained by a negative receiveMana.
package vazkii.botania.common.block.block_entity.mana;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import vazkii.botania.api.BotaniaForgeCapabilities;
import vazkii.botania.api.mana.ManaPool;
import vazkii.botania.api.mana.ManaReceiver;
import vazkii.botania.forge.ForgeCommonInitializer;

public class ManaPoolBlockEntity extends BlockEntity implements ManaPool {
    /**
     * Every pool here holds this much, unlike Botania, where the cap depends on the pool variant
     * and a diluted pool holds only 10,000.
     */
    public static final int MAX_MANA = 1_000_000;
    private int mana;
    private LazyOptional<ManaReceiver> receiver = LazyOptional.of(() -> this);

    public ManaPoolBlockEntity(BlockPos pos, BlockState state) {
        super(ForgeCommonInitializer.MANA_POOL_TYPE.get(), pos, state);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        return cap == BotaniaForgeCapabilities.MANA_RECEIVER ? receiver.cast() : super.getCapability(cap, side);
    }

    @Override public void invalidateCaps() { receiver.invalidate(); }
    @Override public void reviveCaps() { receiver = LazyOptional.of(() -> this); }

    @Override public Level getManaReceiverLevel() { return m_58904_(); }
    @Override public BlockPos getManaReceiverPos() { return m_58899_(); }
    @Override public boolean canReceiveManaFromBursts() { return true; }
    @Override public int getCurrentMana() { return mana; }
    @Override public boolean isFull() { return mana >= MAX_MANA; }

    /** Mana past the pool's size is lost. */
    @Override
    public void receiveMana(int amount) {
        mana = Math.max(0, Math.min(MAX_MANA, mana + amount));
        m_6596_();
    }

    @Override protected void m_183515_(CompoundTag tag) { tag.m_128405_("mana", mana); }
    @Override public void m_142466_(CompoundTag tag) { mana = tag.m_128451_("mana"); }
}
