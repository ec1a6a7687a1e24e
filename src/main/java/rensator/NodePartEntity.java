/*
 * Makes a secondary cell of a machine structure stand in for its controlling MachineEntity. base()
 * finds the core position through NodePartBlock.base and accepts only a node fabricator there. The
 * essentia and storage methods below forward to that machine. When no base is found they fall back
 * to an empty set, zero, null or false, or, for addToContainer, the full amount. On each server
 * tick the cell also pulls single units of essentia from neighbouring transports into the base,
 * and removes its own block when the base is absent or faces another way. The cell keeps no fields
 * of its own, so every call resolves the base again.
 */
package rensator;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.content.EssentiaTransport;
import tc4revival.content.EssentiaVessel;
import tc4revival.content.RevealedAspectContainer;

import thaumcraft.api.aspects.IEssentiaStorage;

/**
 * One of the fabricator's non-core cells. Carries no state of its own — it projects the base
 * entity.
 */
public class NodePartEntity extends BlockEntity implements IEssentiaStorage, EssentiaTransport, EssentiaVessel,
        RevealedAspectContainer {
    public NodePartEntity(BlockPos pos, BlockState state) {
        super(TechRegistry.NODE_PART_ENTITY.get(), pos, state);
    }

    /** The controlling node fabricator, or null while it is missing or unloaded. */
    @Nullable
    public MachineEntity base() {
        if (f_58857_ == null) {
            return null;
        }
        BlockPos core = NodePartBlock.base(f_58858_, m_58900_());
        // When m_46805_ rejects the core position, null is returned before the block entity there
        // is read.
        if (!f_58857_.m_46805_(core)) {
            return null;
        }
        // A block entity that is not a MachineEntity of kind NODE_FABRICATOR also yields null, so
        // callers cannot tell a wrong machine from an absent one.
        return f_58857_.m_7702_(core) instanceof MachineEntity machine
                && machine.kind == MachineKind.NODE_FABRICATOR ? machine : null;
    }

    /**
     * Pulls essentia from neighbouring transports into the base, one at a time; breaks itself
     * when the base is gone or faces another way.
     */
    public void tick() {
        // The tick does nothing when f_58857_ is null or its f_46443_ flag is set; discovered() in
        // OreProcessing reads the same flag to choose its client cache.
        if (f_58857_ == null || f_58857_.f_46443_) {
            return;
        }
        MachineEntity machine = base();
        // A missing base or a facing mismatch removes this cell's own block, unless the base is
        // unloaded, and the return keeps the rest of the tick from running on it.
        if (machine == null
                || machine.facing() != m_58900_().m_61143_(NodePartBlock.FACING)) {
            if (f_58857_.m_46805_(NodePartBlock.base(f_58858_, m_58900_()))) f_58857_.m_7471_(f_58858_, false);
            return;
        }
        // Once the base's amount reaches its capacity, the neighbour scan is skipped entirely.
        if (machine.amount() >= machine.capacity()) {
            return;
        }
        // Every direction except the base's facing is tried once per tick, so up to five units can
        // arrive in one tick, one per neighbour.
        for (Direction side : Direction.values()) {
            if (side == machine.facing()) {
                continue;
            }
            BlockPos source = f_58858_.m_121945_(side);
            if (!f_58857_.m_46805_(source)) {
                continue;
            }
            BlockEntity entity = f_58857_.m_7702_(source);
            // Other cells are skipped because their transport methods forward to a base, possibly
            // this same one, which would make the base pull from itself.
            if (entity == null || entity == machine || entity instanceof NodePartEntity) {
                continue;
            }
            if (!(entity instanceof EssentiaTransport transport)
                    || !transport.canOutput(side.m_122424_())) {
                continue;
            }
            // Every query on the neighbour uses the opposite of side, the neighbour's face that
            // points back at this cell.
            Aspect aspect = transport.essentiaType(side.m_122424_());
            if (aspect == null || !machine.accepts(aspect)) {
                continue;
            }
            // A unit moves only when three conditions hold: the neighbour's suction is strictly
            // lower than the base's suction on this side, the neighbour's minimumSuction does not
            // exceed it, and a simulated one-unit insert succeeds. For example, neighbour 32
            // against base 64 passes, but 64 against 64 does not.
            if (transport.suction(side.m_122424_()) < machine.suction(side)
                    && transport.minimumSuction() <= machine.suction(side)
                    && machine.insert(aspect, 1, true) >= 1) {
                int taken = transport.takeEssentia(aspect, 1, side.m_122424_());
                // The real insert uses the amount actually taken, and is skipped when the
                // neighbour hands over nothing.
                if (taken > 0) {
                    machine.insert(aspect, taken, false);
                }
            }
        }
    }

    // ---- delegation ----------------------------------------------------------------------

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        // When m_58901_ is true, every capability is empty, and the base is not looked up.
        if (m_58901_()) {
            return LazyOptional.empty();
        }
        // Only ENERGY is forwarded to the base; other capabilities, and ENERGY with no base, fall
        // through to the default lookup.
        if (cap == ForgeCapabilities.ENERGY) {
            MachineEntity machine = base();
            if (machine != null) {
                return machine.getCapability(cap, side);
            }
        }
        return super.getCapability(cap, side);
    }

    @Override public Aspect aspect() { MachineEntity m = base(); return m != null ? m.aspect() : null; }
    @Override public int amount() { MachineEntity m = base(); return m != null ? m.amount() : 0; }
    @Override public int capacity() { MachineEntity m = base(); return m != null ? m.capacity() : 0; }
    public boolean acceptsPhials() { MachineEntity m = base(); return m != null && m.acceptsPhials(); }
    @Override public boolean accepts(Aspect aspect) { MachineEntity m = base(); return m != null && m.accepts(aspect); }
    public boolean contains(Aspect aspect, int amount) { MachineEntity m = base(); return m != null && m.contains(aspect, amount); }
    @Override public boolean takeFromContainer(Aspect aspect, int amount) { MachineEntity m = base(); return m != null && m.takeFromContainer(aspect, amount); }
    /**
     * With no base this returns the whole amount rather than 0, unlike insert and addEssentia
     * below.
     */
    @Override public int addToContainer(Aspect aspect, int amount) { MachineEntity m = base(); return m != null ? m.addToContainer(aspect, amount) : amount; }
    @Override public AspectAmounts contents() { MachineEntity m = base(); return m != null ? m.contents() : new AspectAmounts(); }
    /**
     * The revealed aspects are whatever contents() returns, so with no base they are a fresh empty
     * set.
     */
    public AspectAmounts revealedAspects() { return contents(); }

    @Override public int totalCapacity() { MachineEntity m = base(); return m != null ? m.totalCapacity() : 0; }
    public int capacity(Aspect aspect) { MachineEntity m = base(); return m != null ? m.capacity(aspect) : 0; }
    @Override public int insert(Aspect aspect, int amount, boolean simulate) { MachineEntity m = base(); return m != null ? m.insert(aspect, amount, simulate) : 0; }
    @Override public int extract(Aspect aspect, int amount, boolean simulate) { MachineEntity m = base(); return m != null ? m.extract(aspect, amount, simulate) : 0; }

    public boolean connectable(Direction face) { MachineEntity m = base(); return m != null && m.connectable(face); }
    @Override public boolean canInput(Direction face) { MachineEntity m = base(); return m != null && m.canInput(face); }
    @Override public boolean canOutput(Direction face) { MachineEntity m = base(); return m != null && m.canOutput(face); }
    public Aspect suctionType(Direction face) { MachineEntity m = base(); return m != null ? m.suctionType(face) : null; }
    @Override public int suction(Direction face) { MachineEntity m = base(); return m != null ? m.suction(face) : 0; }
    @Override public int minimumSuction() { MachineEntity m = base(); return m != null ? m.minimumSuction() : 0; }
    @Override public Aspect essentiaType(Direction face) { MachineEntity m = base(); return m != null ? m.essentiaType(face) : null; }
    public int essentiaAmount(Direction face) { MachineEntity m = base(); return m != null ? m.essentiaAmount(face) : 0; }
    @Override public int takeEssentia(Aspect aspect, int amount, Direction face) { MachineEntity m = base(); return m != null ? m.takeEssentia(aspect, amount, face) : 0; }
    @Override public int addEssentia(Aspect aspect, int amount, Direction face) { MachineEntity m = base(); return m != null ? m.addEssentia(aspect, amount, face) : 0; }
}
