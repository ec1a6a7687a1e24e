// Stand-in for Thaumcraft API's EssentiaStorageApi: finds essentia storage at a position, sided or not.
package thaumcraft.api.aspects;

import net.minecraft.core.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.content.*;

public final class EssentiaStorageApi {
    private static final IEssentiaStorage EMPTY = new VesselView(null, null);

    /** Storage with nothing in it and no room. */
    public static IEssentiaStorage empty() { return EMPTY; }

    /** The storage as seen through one side: a transport's side rules gate inserts and extracts. */
    public static IEssentiaStorage at(Level level, BlockPos pos, Direction side) {
        BlockEntity be = level.m_46805_(pos) ? level.m_7702_(pos) : null;
        if (be instanceof IEssentiaStorage storage) return storage;
        return be instanceof EssentiaVessel vessel ? new VesselView(vessel, side) : EMPTY;
    }

    /** The block's own essentia inventory, without side rules. */
    public static IEssentiaStorage atInventory(Level level, BlockPos pos) {
        BlockEntity be = level.m_46805_(pos) ? level.m_7702_(pos) : null;
        if (be instanceof IEssentiaStorage storage) return storage;
        return be instanceof EssentiaVessel vessel ? new VesselView(vessel, null) : EMPTY;
    }

    /** Tells the tubes around a store that its contents changed, so they re-read their suction at once. */
    public static void changed(BlockEntity be) {
        if (be.m_58904_() == null) return;
        for (Direction d : Direction.values())
            if (be.m_58904_().m_7702_(be.m_58899_().m_121945_(d)) instanceof EssentiaTubeBlockEntity tube) tube.refresh();
    }

    /** A single-aspect vessel as storage; a null side means no side rules. */
    private record VesselView(EssentiaVessel vessel, Direction side) implements IEssentiaStorage {
        private boolean canIn() { return vessel != null && (side == null || !(vessel instanceof EssentiaTransport t) || t.canInput(side)); }
        private boolean canOut() { return vessel != null && (side == null || !(vessel instanceof EssentiaTransport t) || t.canOutput(side)); }

        public AspectAmounts contents() { return vessel == null ? new AspectAmounts() : new AspectAmounts().add(vessel.aspect(), vessel.amount()); }
        public int totalCapacity() { return vessel == null ? 0 : vessel.capacity(); }

        public int capacity(Aspect a) {
            if (vessel == null) return 0;
            boolean fits = canIn() && vessel.accepts(a) && (vessel.amount() == 0 || a.equals(vessel.aspect()));
            return fits ? vessel.capacity() : contents().amount(a);
        }

        public int insert(Aspect a, int n, boolean simulate) {
            int room = Math.min(n, Math.max(0, capacity(a) - contents().amount(a)));
            if (simulate || room <= 0) return Math.max(0, room);
            return vessel instanceof EssentiaTransport t && side != null ? t.addEssentia(a, room, side) : room - vessel.addToContainer(a, room);
        }

        public int extract(Aspect a, int n, boolean simulate) {
            int have = canOut() ? Math.min(n, contents().amount(a)) : 0;
            if (simulate || have <= 0) return Math.max(0, have);
            if (vessel instanceof EssentiaTransport t && side != null) return t.takeEssentia(a, have, side);
            return vessel.takeFromContainer(a, have) ? have : 0;
        }
    }

    private EssentiaStorageApi() {}
}
