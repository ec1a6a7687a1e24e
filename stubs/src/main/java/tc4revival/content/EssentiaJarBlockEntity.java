// Stand-in for the Thaumcraft revival mod's EssentiaJarBlockEntity: a jar of one aspect with a label filter and a facing.
package tc4revival.content;

import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;
import tc4revival.aspect.*;
import thaumcraft.api.aspects.EssentiaStorageApi;

/** Connects to tubes on its top only, and each tick pulls one unit from a weaker transport above. */
public class EssentiaJarBlockEntity extends BlockEntity implements EssentiaTransport, EssentiaVessel, RevealedAspectContainer {
    private Aspect aspect;
    private int amount;
    private Aspect filter;
    private Direction facing = Direction.NORTH;

    public EssentiaJarBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }
    public EssentiaJarBlockEntity(BlockPos pos, BlockState state) { this(TCArcane.JAR_ENTITY.get(), pos, state); }

    public Aspect aspect() { return amount > 0 ? aspect : null; }
    public int amount() { return amount; }
    public int capacity() { return 250; }
    public Aspect filter() { return filter; }
    public Direction facing() { return facing; }
    public AspectAmounts revealedAspects() { return new AspectAmounts().add(aspect(), amount); }

    public void face(Direction facing) { this.facing = facing; sync(); }

    public boolean accepts(Aspect a) { return a != null && (filter == null || filter == a) && (amount == 0 || a == aspect); }

    public int addToContainer(Aspect a, int n) {
        int added = accepts(a) ? Math.max(0, Math.min(n, capacity() - amount)) : 0;
        if (added > 0) { aspect = a; amount += added; sync(); }
        return n - added;
    }

    public boolean takeFromContainer(Aspect a, int n) {
        if (n < 0 || a == null || a != aspect() || amount < n) return false;
        amount -= n;
        sync();
        return true;
    }

    public boolean connectable(Direction side) { return side == Direction.UP; }
    public boolean canInput(Direction side) { return side == Direction.UP; }
    public boolean canOutput(Direction side) { return side == Direction.UP; }
    public int minimumSuction() { return filter != null ? 64 : 32; }
    public int suction(Direction side) { return canInput(side) && amount < capacity() ? minimumSuction() : 0; }
    public Aspect suctionType(Direction side) { return filter != null ? filter : aspect(); }
    public Aspect essentiaType(Direction side) { return aspect(); }
    public int essentiaAmount(Direction side) { return amount; }

    public int takeEssentia(Aspect a, int n, Direction side) {
        int taken = canOutput(side) && a != null && a == aspect() ? Math.min(Math.max(0, n), amount) : 0;
        return taken > 0 && takeFromContainer(a, taken) ? taken : 0;
    }

    public int addEssentia(Aspect a, int n, Direction side) { return canInput(side) ? n - addToContainer(a, n) : 0; }

    public void tick() {
        if (f_58857_ == null || f_58857_.f_46443_ || amount >= capacity()) return;
        if (f_58857_.m_7702_(f_58858_.m_7494_()) instanceof EssentiaTransport above && above.canOutput(Direction.DOWN)) {
            Aspect a = above.essentiaType(Direction.DOWN);
            int mine = suction(Direction.UP);
            if (accepts(a) && above.suction(Direction.DOWN) < mine && above.minimumSuction() <= mine)
                addToContainer(a, above.takeEssentia(a, 1, Direction.DOWN));
        }
    }

    /** The jar as an item, keeping its contents and filter. */
    public ItemStack asItem() {
        ItemStack stack = new ItemStack(m_58900_().m_60734_());
        if (amount > 0) AspectNbt.write(stack.m_41784_(), revealedAspects());
        if (filter != null) stack.m_41784_().m_128359_("AspectFilter", filter.tag());
        return stack;
    }

    /** Takes the first stored aspect and the filter of a placed jar item. */
    public void readItem(ItemStack stack) {
        AspectAmounts stored = stack.m_41782_() ? AspectNbt.read(stack.m_41783_(), TCAspects.catalog()).amounts() : new AspectAmounts();
        filter = stack.m_41782_() ? TCAspects.catalog().find(stack.m_41783_().m_128461_("AspectFilter")).orElse(null) : null;
        aspect = stored.isEmpty() ? null : stored.aspects().get(0);
        amount = aspect == null ? 0 : Math.min(capacity(), stored.amount(aspect));
        sync();
    }

    private void sync() {
        m_6596_();
        if (f_58857_ != null) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
            EssentiaStorageApi.changed(this);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (aspect() != null) { tag.m_128359_("Aspect", aspect.tag()); tag.m_128376_("Amount", (short) amount); }
        if (filter != null) tag.m_128359_("AspectFilter", filter.tag());
        tag.m_128344_("facing", (byte) facing.m_122411_());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        aspect = TCAspects.catalog().find(tag.m_128461_("Aspect")).orElse(null);
        amount = aspect == null ? 0 : Math.max(0, Math.min(capacity(), tag.m_128451_("Amount")));
        filter = TCAspects.catalog().find(tag.m_128461_("AspectFilter")).orElse(null);
        facing = tag.m_128441_("facing") ? Direction.m_122376_(tag.m_128451_("facing")) : Direction.NORTH;
    }

    @Override public CompoundTag m_5995_() { return m_187482_(); }
    @Override public ClientboundBlockEntityDataPacket m_58483_() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
}
