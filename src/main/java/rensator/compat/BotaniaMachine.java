package rensator.compat;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

import rensator.MachineBlock;
import rensator.MachineEntity;
import rensator.MachineKind;

import vazkii.botania.api.BotaniaForgeCapabilities;
import vazkii.botania.api.mana.ManaReceiver;

/**
 * A machine of a botania kind as a mana receiver, handed out under Botania's capability so mana
 * bursts, pools and MagicIntegration reach its mana field. Only built while botania is loaded.
 */
public class BotaniaMachine extends MachineEntity implements ManaReceiver {
    private LazyOptional<ManaReceiver> receiver = LazyOptional.of(() -> this);

    private BotaniaMachine(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** Kinds that don't depend on botania get a plain machine. */
    public static MachineEntity createBotania(BlockPos pos, BlockState state) {
        return ((MachineBlock) state.m_60734_()).kind.dependency.equals("botania")
                ? new BotaniaMachine(pos, state) : new MachineEntity(pos, state);
    }

    /**
     * The mana a kind buffers: what its pulls top it up to (100 for the hippie dynamo, 5000 for
     * the purifier), the exchanger's 1,000 matching its 1,000 mB tank at 1 mana per mB, and one
     * 1,000-mana batch for the fabricator.
     */
    public static int capacity(MachineKind kind) {
        return switch (kind) {
            case HIPPIE_DYNAMO -> 100;
            case BOTANICAL_PURIFIER -> 5_000;
            default -> 1_000;
        };
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        // The exchanger keeps its top for mana, as its fluid and energy sides leave UP out.
        if (cap == BotaniaForgeCapabilities.MANA_RECEIVER && !m_58901_()
                && (side == null || kind != MachineKind.MANA_EXCHANGER || side == Direction.UP)) {
            return receiver.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        receiver.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        receiver = LazyOptional.of(() -> this);
    }

    @Override
    public Level getManaReceiverLevel() {
        return m_58904_();
    }

    @Override
    public BlockPos getManaReceiverPos() {
        return m_58899_();
    }

    /** The fabricator only sends mana, and an exchanger in an odd mode makes mana from condensate. */
    @Override
    public boolean canReceiveManaFromBursts() {
        return kind != MachineKind.MANA_FABRICATOR && !(kind == MachineKind.MANA_EXCHANGER && mode % 2 == 1);
    }

    @Override
    public int getCurrentMana() {
        return mana;
    }

    @Override
    public boolean isFull() {
        return !canReceiveManaFromBursts() || mana >= capacity(kind);
    }

    /** Mana past the capacity is lost, as in Botania's own receivers; a negative amount takes mana out. */
    @Override
    public void receiveMana(int amount) {
        int next = Math.max(0, Math.min(capacity(kind), mana + amount));
        if (next != mana) {
            mana = next;
            changed();
        }
    }
}
