/*
 * Moves items or essentia from linked source blocks into the block a coil faces. tick picks the
 * item or essentia path by machine kind and updates the coil's signal first. It then drains any
 * escrow left from an earlier partial insert before pulling anything new, so an amount taken from
 * a source but not yet accepted stays in the machine's state. storage wraps buffer tubes in an
 * adapter and otherwise uses EssentiaStorageApi, linkFace gives the face each link is read from,
 * and supply pulls essentia on demand through the same links.
 */
package rensator;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.content.AdvancedAlchemyBlockEntity;
import tc4revival.content.CrucibleBlockEntity;
import tc4revival.content.EssentiaTransport;
import tc4revival.content.EssentiaTubeBlockEntity;
import tc4revival.content.EssentiaTubeFlow;
import tc4revival.network.EssentiaSourcePacket;

import thaumcraft.api.aspects.EssentiaStorageApi;
import thaumcraft.api.aspects.IEssentiaStorage;

public final class CoilLogic {
    /** Pulls items or essentia from linked sources into the block the coil faces, keeping in-flight amounts in escrow. */
    public static void tick(MachineEntity m) {
        // The target is the neighbouring block along the coil's facing; a missing target turns the
        // signal off and ends the tick.
        BlockPos targetPos = m.m_58899_().m_121945_(m.facing());
        BlockEntity target = MachineLogic.loaded(m, targetPos);
        if (target == null) { signal(m, false); return; }
        if (m.kind == MachineKind.ITEM_COIL) {
            // The handler is requested on the face opposite the coil's facing.
            Optional<IItemHandler> destination = target.getCapability(ForgeCapabilities.ITEM_HANDLER, m.facing().m_122424_()).resolve();
            if (destination.isEmpty()) { signal(m, false); return; }
            boolean room = false;
            // Room means at least one slot is empty or holds fewer items than the smaller of the
            // stack's own limit and the slot limit; e.g. 16 of an item that stacks to 16, in a
            // slot limited to 64, counts as full.
            for (int slot = 0; slot < destination.get().getSlots(); slot++) {
                ItemStack item = destination.get().getStackInSlot(slot);
                if (item.m_41619_() || item.m_41613_() < Math.min(item.m_41741_(), destination.get().getSlotLimit(slot))) { room = true; break; }
            }
            // The signal is computed before the run check, so it updates even while the coil is
            // not running.
            signal(m, m.boost && room);
            if (!m.runs()) return;
            // Leftovers from an earlier tick are retried first; while any remain nothing new is
            // pulled, so escrow never holds two unrelated stacks.
            ItemStack escrow = ItemStack.m_41712_(m.state.m_128469_("itemEscrow"));
            if (!escrow.m_41619_()) {
                ItemStack remainder = ItemHandlerHelper.insertItemStacked(destination.get(), escrow, false);
                m.state.m_128365_("itemEscrow", remainder.m_41739_(new CompoundTag())); m.changed();
                if (!remainder.m_41619_()) return;
            }
            ItemStack filter = ItemStack.m_41712_(m.state.m_128469_("itemFilter"));
            for (BlockPos pos : m.links) {
                // Links pointing at the target or at the coil itself are skipped so the coil never
                // feeds a block into itself.
                if (pos.equals(targetPos) || pos.equals(m.m_58899_())) continue;
                BlockEntity source = MachineLogic.loaded(m, pos); if (source == null) continue;
                Optional<IItemHandler> inventory = source.getCapability(ForgeCapabilities.ITEM_HANDLER, linkFace(m, pos)).resolve();
                if (inventory.isEmpty()) continue;
                for (int slot = 0; slot < inventory.get().getSlots(); slot++) {
                    // A simulated extract of up to 64 and a simulated insert give the amount the
                    // destination accepts; e.g. 64 offered with 40 left over means 24 are really
                    // extracted.
                    ItemStack offered = inventory.get().extractItem(slot, 64, true);
                    if (offered.m_41619_() || !filter.m_41619_() && !ItemStack.m_150942_(filter, offered)) continue;
                    int accepted = offered.m_41613_() - ItemHandlerHelper.insertItemStacked(destination.get(), offered, true).m_41613_();
                    if (accepted <= 0) continue;
                    ItemStack taken = inventory.get().extractItem(slot, accepted, false);
                    if (taken.m_41619_()) continue;
                    // The taken stack is recorded as escrow before the real insert, so a short
                    // insert leaves the remainder recorded for the next tick.
                    m.state.m_128365_("itemEscrow", taken.m_41739_(new CompoundTag())); m.changed();
                    ItemStack remaining = ItemHandlerHelper.insertItemStacked(destination.get(), taken, false);
                    m.state.m_128365_("itemEscrow", remaining.m_41739_(new CompoundTag())); m.changed();
                    if (!remaining.m_41619_()) return;
                    // After one transfer the slot loop ends, so each linked source gives at most
                    // one stack per tick.
                    break;
                }
            }
            return;
        }
        IEssentiaStorage destination = storage(m, targetPos, m.facing().m_122424_(), false);
        // The essentia signal is on while boosted and the destination would take one unit of at
        // least one catalogued aspect.
        signal(m, m.boost && TCAspects.catalog().all().stream().anyMatch(aspect -> destination.insert(aspect, 1, true) > 0));
        if (!m.runs()) return;
        // Essentia escrow is an aspect tag plus an amount; a tag that resolves to no aspect leaves
        // the escrow ignored.
        Aspect escrowAspect = MachineLogic.aspect(m.state.m_128461_("escrowAspect")); int escrow = m.state.m_128451_("essentiaEscrow");
        if (escrow > 0 && escrowAspect != null) {
            int moved = destination.insert(escrowAspect, escrow, false); m.state.m_128405_("essentiaEscrow", escrow - moved); m.changed();
            if (moved < escrow) return;
        }
        for (BlockPos pos : m.links) {
            if (pos.equals(targetPos) || pos.equals(m.m_58899_()) || !m.server().m_46805_(pos)) continue;
            IEssentiaStorage source = storage(m, pos, linkFace(m, pos), true);
            for (Aspect a : source.contents().aspects()) {
                // Only one unit per aspect moves from each source per tick, and only for aspects
                // that pass the filter and fit the destination.
                if (m.filter != null && !m.filter.equals(a) || destination.insert(a, 1, true) < 1) continue;
                int taken = source.extract(a, 1, false); if (taken < 1) continue;
                m.state.m_128359_("escrowAspect", a.tag()); m.state.m_128405_("essentiaEscrow", taken); m.changed();
                int accepted = destination.insert(a, taken, false); m.state.m_128405_("essentiaEscrow", taken - accepted); m.changed();
                if (accepted > 0) effect(m, pos, a);
                // A partial insert ends the tick so the next aspect cannot overwrite the escrow
                // still held.
                if (accepted < taken) return;
            }
        }
    }
    /**
     * Faces are stored in the linkFaces tag keyed by the decimal string of the link's packed
     * position; a link without an entry is read from UP.
     */
    public static Direction linkFace(MachineEntity m, BlockPos p) {
        CompoundTag faces = m.state.m_128469_("linkFaces");
        return faces.m_128441_(Long.toString(p.m_121878_())) ? Direction.m_122376_(faces.m_128451_(Long.toString(p.m_121878_()))) : Direction.UP;
    }
    /**
     * Crucibles are never sources, advanced alchemy furnaces only with a controller, tubes only in
     * buffer mode with output allowed on the face, and other blocks only if their inventory
     * storage has capacity or contents.
     */
    static boolean supportsSource(MachineEntity coil, BlockEntity source, Direction face) {
        if (source instanceof CrucibleBlockEntity) return false;
        if (source instanceof AdvancedAlchemyBlockEntity furnace) return furnace.controller() != null;
        if (source instanceof EssentiaTubeBlockEntity tube) return tube.flow().kind() == EssentiaTubeFlow.Kind.BUFFER && tube.canOutput(face);
        IEssentiaStorage inventory = EssentiaStorageApi.atInventory(coil.server(), source.m_58899_());
        return inventory.totalCapacity() > 0 || !inventory.contents().isEmpty();
    }
    private static IEssentiaStorage storage(MachineEntity m, BlockPos p, Direction side, boolean inventory) {
        BlockEntity entity = MachineLogic.loaded(m, p);
        // Buffer tubes get an adapter with a fixed total capacity of 8 whose input and output
        // follow the tube's per-side permissions.
        if (entity instanceof EssentiaTubeBlockEntity tube && tube.flow().kind() == EssentiaTubeFlow.Kind.BUFFER) return new IEssentiaStorage() {
            public AspectAmounts contents() { return tube.flow().contents(); }
            public int totalCapacity() { return 8; }
            public int capacity(Aspect a) { return tube.canInput(side) ? contents().amount(a) + Math.max(0, totalCapacity() - (int) contents().total()) : contents().amount(a); }
            // Free space is computed first, e.g. 5 held and 6 offered gives 3, then units are
            // added one at a time until the tube refuses one, so the result counts only units
            // really added.
            public int insert(Aspect a, int n, boolean simulate) { int accepted = tube.canInput(side) ? Math.min(n, Math.max(0, totalCapacity() - (int) contents().total())) : 0; if (simulate) return accepted; int moved = 0; while (moved < accepted && tube.addEssentia(a, 1, side) == 1) moved++; return moved; }
            public int extract(Aspect a, int n, boolean simulate) { return simulate ? tube.canOutput(side) ? Math.min(n, contents().amount(a)) : 0 : tube.takeEssentia(a, n, side); }
        };
        // For destinations, a transport block that refuses input on this side is treated as empty
        // storage so nothing is pushed into it.
        if (!inventory && entity instanceof EssentiaTransport t && !t.canInput(side)) return EssentiaStorageApi.empty();
        return inventory ? EssentiaStorageApi.atInventory(m.server(), p) : EssentiaStorageApi.at(m.server(), p, side);
    }
    /**
     * Pulls up to n units of one aspect through the coil's front face, walking links in order
     * until the amount is met, and returns the total taken; a null aspect, non-positive n, another
     * face, a stopped coil or a filtered-out aspect yields 0.
     */
    public static int supply(MachineEntity m, Aspect a, int n, Direction face) {
        if (a == null || n <= 0 || face != m.facing() || !m.runs() || m.filter != null && !m.filter.equals(a)) return 0;
        int moved = 0;
        for (BlockPos p : m.links) {
            if (p.equals(m.m_58899_()) || p.equals(m.m_58899_().m_121945_(m.facing()))) continue;
            IEssentiaStorage source = storage(m, p, linkFace(m, p), true);
            int taken = source.extract(a, n - moved, false);
            if (taken > 0) { moved += taken; effect(m, p, a); }
            if (moved >= n) break;
        }
        return moved;
    }
    /**
     * The effect is limited to every fourth tick and to sources within 128 blocks, compared as
     * squared distance.
     */
    private static void effect(MachineEntity m, BlockPos from, Aspect a) {
        if (TechConfig.FANCY.get() && m.ticks % 4 == 0 && from.m_123331_(m.m_58899_()) <= 128D * 128D)
            EssentiaSourcePacket.send(m.server(), m.m_58899_().m_7494_(), from, a.color());
    }
    /**
     * The signal is written and the block updated only on change, so repeated ticks with the same
     * value neither mark the machine changed nor update neighbours.
     */
    public static void signal(MachineEntity m, boolean value) {
        if (m.state.m_128471_("coilSignal") == value) return;
        m.state.m_128379_("coilSignal", value); m.changed(); m.m_58904_().m_46672_(m.m_58899_(), m.m_58900_().m_60734_());
    }
    private CoilLogic() {}
}
