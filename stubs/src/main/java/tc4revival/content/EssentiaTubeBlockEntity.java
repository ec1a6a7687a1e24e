// Stand-in for the Thaumcraft revival mod's EssentiaTubeBlockEntity: a tube that relays suction and pulls essentia toward it.
package tc4revival.content;

import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import tc4revival.aspect.*;

/**
 * A NORMAL tube's suction is one less than the strongest neighbour's, for that neighbour's aspect;
 * a BUFFER tube has suction 1. Each tick a tube with room takes one unit from a neighbour whose
 * suction is lower than its own (and whose minimum it reaches).
 */
public class EssentiaTubeBlockEntity extends BlockEntity implements EssentiaTransport, EssentiaVessel, TCArcane.Ticking {
    private final EssentiaTubeFlow flow;

    public EssentiaTubeBlockEntity(BlockPos pos, BlockState state) {
        super(TCArcane.TUBE_ENTITY.get(), pos, state);
        flow = new EssentiaTubeFlow(state.m_60734_() == TCArcane.TUBE_BUFFER.get() ? EssentiaTubeFlow.Kind.BUFFER : EssentiaTubeFlow.Kind.NORMAL);
    }

    public EssentiaTubeFlow flow() { return flow; }
    private AspectAmounts held() { return flow.held(); }
    private int room() { return flow.kind().capacity - (int) held().total(); }

    private EssentiaTransport neighbour(Direction side) {
        return f_58857_ != null && f_58857_.m_46805_(f_58858_.m_121945_(side))
                && f_58857_.m_7702_(f_58858_.m_121945_(side)) instanceof EssentiaTransport t && t.connectable(side.m_122424_()) ? t : null;
    }

    /** Recomputes suction from the neighbours. */
    public void refresh() {
        int best = 0;
        Aspect type = null;
        if (flow.kind() == EssentiaTubeFlow.Kind.BUFFER) best = room() > 0 ? 1 : 0;
        else for (Direction side : Direction.values()) {
            EssentiaTransport t = neighbour(side);
            if (t == null) continue;
            Aspect wanted = t.suctionType(side.m_122424_());
            int s = t.suction(side.m_122424_()) - 1;
            if (s > best && (held().isEmpty() || wanted == null || held().amount(wanted) > 0)) { best = s; type = wanted; }
        }
        flow.suction = best;
        flow.suctionType = type;
    }

    public void tick() {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        refresh();
        if (room() <= 0 || flow.suction <= 0) return;
        for (Direction side : Direction.values()) {
            EssentiaTransport t = neighbour(side);
            Direction back = side.m_122424_();
            if (t == null || !t.canOutput(back)) continue;
            Aspect a = t.essentiaType(back);
            if (a != null && accepts(a) && (flow.suctionType == null || flow.suctionType == a)
                    && t.suction(back) < flow.suction && t.minimumSuction() <= flow.suction) {
                int taken = t.takeEssentia(a, 1, back);
                if (taken > 0) { held().add(a, taken); m_6596_(); return; }
            }
        }
    }

    public boolean connectable(Direction side) { return true; }
    public boolean canInput(Direction side) { return true; }
    public boolean canOutput(Direction side) { return true; }
    public int suction(Direction side) { return flow.suction; }
    public Aspect suctionType(Direction side) { return flow.suctionType; }
    public int minimumSuction() { return 0; }
    public Aspect essentiaType(Direction side) { return aspect(); }
    public int essentiaAmount(Direction side) { return amount(); }

    public int takeEssentia(Aspect a, int n, Direction side) {
        int taken = Math.min(Math.max(0, n), held().amount(a));
        if (taken > 0) { held().remove(a, taken); m_6596_(); }
        return taken;
    }

    public int addEssentia(Aspect a, int n, Direction side) { return n - addToContainer(a, n); }

    public Aspect aspect() { return held().isEmpty() ? null : held().aspects().get(0); }
    public int amount() { return (int) held().total(); }
    public int capacity() { return flow.kind().capacity; }
    public boolean accepts(Aspect a) { return a != null && (flow.kind() == EssentiaTubeFlow.Kind.BUFFER || held().isEmpty() || held().amount(a) > 0); }
    public boolean takeFromContainer(Aspect a, int n) { return n >= 0 && held().amount(a) >= n && takeEssentia(a, n, null) == n; }

    public int addToContainer(Aspect a, int n) {
        int added = accepts(a) ? Math.max(0, Math.min(n, room())) : 0;
        if (added > 0) { held().add(a, added); m_6596_(); }
        return n - added;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        AspectNbt.write(tag, held());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        flow.set(AspectNbt.read(tag, TCAspects.catalog()).amounts());
    }
}
