// Stand-in for Minecraft's Player: inventory, hands, creative and sneaking flags, permissions and the messages it was shown.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    protected final Inventory inventory = new Inventory(this);
    /** The inventory menu: main slots 9-35, then the hotbar 0-8. */
    public final AbstractContainerMenu f_36095_;
    /** The open menu; the inventory menu when none is open. */
    public AbstractContainerMenu f_36096_;
    private final GameProfile profile;
    /** Run-set flags: creative mode, sneaking, and whether the player may change blocks. */
    public boolean creative, sneaking, mayBuild = true;
    /** Everything m_5661_ showed, oldest first. */
    public final List<Component> messages = new ArrayList<>();

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level, 20);
        this.profile = profile;
        uuid = profile.getId();
        f_36096_ = f_36095_ = new AbstractContainerMenu(null, 0) {
            {
                for (int i = 0; i < 36; i++) m_38897_(new Slot(inventory, (i + 9) % 36, 8 + i % 9 * 18, i < 27 ? 84 + i / 9 * 18 : 142));
            }
            @Override public boolean m_6875_(Player player) { return true; }
            @Override public ItemStack m_7648_(Player player, int index) {
                Slot slot = f_38839_.get(index);
                ItemStack stack = slot.m_7993_(), out = stack.m_41777_();
                if (stack.m_41619_() || !m_38903_(stack, index < 27 ? 27 : 0, index < 27 ? 36 : 27, false)) return ItemStack.f_41583_;
                if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
                return out;
            }
        };
    }

    public GameProfile m_36316_() { return profile; }
    public Inventory m_150109_() { return inventory; }
    /** Adds to the inventory; false when some is left over in the stack. */
    public boolean m_36356_(ItemStack stack) { return inventory.m_36054_(stack); }

    /** Throws the stack into the level as an item entity at the player's hands. */
    @Nullable public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_()) return null;
        ItemEntity entity = new ItemEntity(level, m_20185_(), m_20186_() + 1.3, m_20189_(), stack);
        level.m_7967_(entity);
        return entity;
    }

    public boolean m_36204_(BlockPos pos, Direction face, ItemStack stack) { return mayBuild; }
    public boolean m_7500_() { return creative; }
    public boolean m_6144_() { return sneaking; }
    public void m_5661_(Component message, boolean actionBar) { messages.add(message); }

    @Override public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.f_35976_.get(0); }
    @Override public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.f_35974_.set(inventory.f_35977_, stack); else inventory.f_35976_.set(0, stack);
    }

    /** PlayerTickEvent START, the living tick, the inventory's item ticks, PlayerTickEvent END. */
    @Override public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        inventory.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override public String toString() { return "Player[" + profile.getName() + "]"; }
}
