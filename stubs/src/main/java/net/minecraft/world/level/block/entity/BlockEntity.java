// Stand-in for Minecraft's BlockEntity (with Forge's extras): data and behaviour kept at one block position.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockEntity implements ICapabilityProvider {
    private final BlockEntityType<?> type;
    @Nullable protected Level f_58857_;
    protected final BlockPos f_58858_;
    private BlockState blockState;
    private boolean removed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        f_58858_ = pos.m_7949_();
        blockState = state;
    }

    @Nullable public Level m_58904_() { return f_58857_; }
    public BlockPos m_58899_() { return f_58858_; }
    public BlockState m_58900_() { return blockState; }
    public BlockEntityType<?> m_58903_() { return type; }
    /** isRemoved */
    public boolean m_58901_() { return removed; }

    /** setChanged: tells the level the data changed (to be saved) */
    public void m_6596_() { if (f_58857_ != null) f_58857_.m_151543_(f_58858_); }

    /** saveAdditional */
    protected void m_183515_(CompoundTag tag) {}
    /** load */
    public void m_142466_(CompoundTag tag) {}
    /** saveWithoutMetadata */
    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }
    /** saveToItem: the data as the item's BlockEntityTag, with the type id */
    public void m_187476_(ItemStack stack) {
        CompoundTag tag = m_187482_();
        ResourceLocation id = ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(type);
        if (id != null) tag.m_128359_("id", id.toString());
        stack.m_41784_().m_128365_("BlockEntityTag", tag);
    }
    /** getUpdateTag: data for the client when it first sees the block (empty by default) */
    public CompoundTag m_5995_() { return new CompoundTag(); }
    /** getUpdatePacket: sent to clients on block updates; null sends nothing */
    @Nullable public Packet<?> m_58483_() { return null; }

    // Forge extras
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        if (pkt.m_131708_() != null) m_142466_(pkt.m_131708_());
    }
    @Override public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) { return LazyOptional.empty(); }
    public void invalidateCaps() {}
    public void reviveCaps() {}
    public AABB getRenderBoundingBox() { return new AABB(f_58858_); }

    // Host
    public void setLevel(Level level) { f_58857_ = level; }
    public void setBlockState(BlockState state) { blockState = state; }
    /** Removed from the level: capabilities are invalidated. */
    public void setRemoved() { removed = true; invalidateCaps(); }
    public void clearRemoved() { removed = false; }
}
