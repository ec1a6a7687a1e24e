// Stand-in for the Thaumcraft revival mod's AuraNodeBlockEntity: a node holding a charge of aspects that regrows toward its base.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import tc4revival.aspect.*;

/** Read and changed through thaumcraft.api.nodes.NodeApi. */
public class AuraNodeBlockEntity extends BlockEntity implements TCArcane.Ticking {
    private AspectAmounts charge = new AspectAmounts();
    private AspectAmounts base = new AspectAmounts();
    private AuraNodeType type = AuraNodeType.NORMAL;
    private AuraNodeModifier modifier;
    private long age;

    public AuraNodeBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.NODE_ENTITY.get(), pos, state); }

    public AuraNodeType permanentType() { return type; }
    public AuraNodeModifier permanentModifier() { return modifier; }
    /** The live charge and base (NodeApi changes them and then calls changed()). */
    public AspectAmounts charge() { return charge; }
    public AspectAmounts base() { return base; }

    public void set(AspectAmounts charge, AspectAmounts base, AuraNodeType type, AuraNodeModifier modifier) {
        this.charge = charge;
        this.base = base;
        this.type = type;
        this.modifier = modifier;
        changed();
    }

    /** Regains one point of the first aspect below its base, every regenTicks of the modifier. */
    public void tick() {
        int every = modifier == null ? 200 : modifier.regenTicks;
        if (f_58857_ == null || f_58857_.f_46443_ || every == 0 || ++age % every != 0) return;
        for (Aspect a : base.aspects())
            if (charge.amount(a) < base.amount(a)) { charge.add(a, 1); changed(); return; }
    }

    public void changed() {
        m_6596_();
        if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        CompoundTag c = new CompoundTag(), b = new CompoundTag();
        AspectNbt.write(c, charge);
        AspectNbt.write(b, base);
        tag.m_128365_("Charge", c);
        tag.m_128365_("Base", b);
        tag.m_128359_("NodeType", type.name());
        if (modifier != null) tag.m_128359_("NodeMod", modifier.name());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        charge = AspectNbt.read(tag.m_128469_("Charge"), TCAspects.catalog()).amounts();
        base = AspectNbt.read(tag.m_128469_("Base"), TCAspects.catalog()).amounts();
        type = tag.m_128441_("NodeType") ? AuraNodeType.valueOf(tag.m_128461_("NodeType")) : AuraNodeType.NORMAL;
        modifier = tag.m_128441_("NodeMod") ? AuraNodeModifier.valueOf(tag.m_128461_("NodeMod")) : null;
    }

    @Override public CompoundTag m_5995_() { return m_187482_(); }
    @Override public ClientboundBlockEntityDataPacket m_58483_() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
}
