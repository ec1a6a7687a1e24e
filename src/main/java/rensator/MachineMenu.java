/*
 * Builds the shared container screen model for a machine entity and lays out its slots. The
 * machine's slots come first, then the 27 main player inventory slots, then the 9 hotbar slots,
 * and the shift-click transfer logic depends on that index order. How many machine slots there
 * are, where they sit and where the player grid starts all depend on the machine's kind. Button
 * clicks are handled only on the server: they cycle a machine's mode or activate it, and then mark
 * the machine changed.
 */
package rensator;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

/** Container-backed menu for every machine. */
public class MachineMenu extends AbstractContainerMenu {

    public final MachineEntity machine;
    public final int machineSlots;

    public MachineMenu(int id, Inventory inv, BlockPos pos) {
        // Looks up the block entity at pos in the player's level and casts it. A different block
        // entity type fails the cast, and an empty position fails the null check in the other
        // constructor.
        this(id, inv, (MachineEntity) inv.f_35978_.m_9236_().m_7702_(pos));
    }

    public MachineMenu(int id, Inventory inv, MachineEntity machine) {
        super(TechRegistry.MENU.get(), id);
        this.machine = Objects.requireNonNull(machine);
        // The conditional operator binds looser than ||, so a harvester exposes its whole
        // inventory, a processor or an advanced deconstruction table exposes 2 slots, and every
        // other kind exposes none.
        machineSlots = machine.kind == MachineKind.EXISTENCE_CROP_HARVESTER
            ? machine.inventory.getSlots() : machine.kind.processor()
            || machine.kind == MachineKind.ADVANCED_DECONSTRUCTION_TABLE ? 2 : 0;
        for (int slot = 0; slot < machineSlots; ++slot) {
            // The loop variable is copied so the anonymous slot can capture it.
            final int index = slot;
            final boolean harvest = machine.kind == MachineKind.EXISTENCE_CROP_HARVESTER;
            // Harvester slots run left to right 18 pixels apart, so slot 3 sits at x 62. The other
            // kinds have two slots, with an input x and an output x that depend on the kind.
            final int sx = harvest ? 8 + slot * 18
                : machine.kind == MachineKind.BOTANICAL_PURIFIER ? (slot == 0 ? 52 : 108)
                : machine.kind == MachineKind.SANGUINE_INFUSER ? (slot == 0 ? 52 : 107)
                : (slot == 0 ? 50 : 107);
            final int sy = machine.kind.processor() ? 27 : 69;
            m_38897_(new SlotItemHandler(machine.inventory, slot, sx, sy) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    // Only the first slot of a non-harvester accepts items placed by hand, and
                    // only items the machine accepts, so output and harvester slots can be taken
                    // from but not filled.
                    return !harvest && index == 0 && machine.acceptsItem(stack);
                }
            });
        }
        int offset = machine.kind == MachineKind.IGNIS_INCINERATOR ? 84
            : machine.kind.processor() ? 56 : 112;
        // The player grid fills inventory indexes 9 to 35 and the hotbar fills 0 to 8, placed 58
        // pixels below the grid's top so the hotbar clears the three rows.
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, offset + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            m_38897_(new Slot(inv, col, 8 + col * 18, offset + 58));
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays open only while the machine is present, in the player's level, and within
        // a squared distance of 64 of the block centre, which is 8 blocks.
        return !machine.m_58901_() && machine.m_58904_() == player.m_9236_()
            && player.m_20275_(machine.m_58899_().m_123341_() + 0.5d,
                machine.m_58899_().m_123342_() + 0.5d,
                machine.m_58899_().m_123343_() + 0.5d) <= 64.0d;
    }

    @Override
    public boolean m_6366_(Player player, int button) {
        // Returning false on the client leaves the mode change and the activation to the server.
        if (!m_6875_(player) || player.m_9236_().f_46443_) {
            return false;
        }
        if (button == 1 && (machine.kind == MachineKind.ECOLOGIC_TRANSMUTER
            || machine.kind == MachineKind.ELDRITCH_CONSUMER
            || machine.kind == MachineKind.MANA_EXCHANGER)) {
            // The mode wraps around, so an eldritch consumer at mode 5 goes back to 0, while a
            // transmuter cycles through 3 modes and a mana exchanger through 2.
            machine.mode = (machine.mode + 1) % (machine.kind == MachineKind.ECOLOGIC_TRANSMUTER ? 3
                : machine.kind == MachineKind.ELDRITCH_CONSUMER ? 6 : 2);
        } else if (button == 2 && (machine.kind == MachineKind.NODE_FABRICATOR
            || machine.kind.catalyst())) {
            machine.activate(player);
        } else {
            return false;
        }
        machine.changed();
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (index < 0 || index >= f_38839_.size()) return ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack out = stack.m_41777_();
        // With 2 machine slots, main slots are 2 to 28 and hotbar slots are 29 to 37. Machine
        // items fill backwards into the player area, acceptable items go to machine slot 0, main
        // items go to the hotbar, and hotbar items go to the main grid.
        if (index < machineSlots) {
            if (!m_38903_(stack, machineSlots, f_38839_.size(), true)) return ItemStack.f_41583_;
        } else if (machineSlots > 0 && machine.kind != MachineKind.EXISTENCE_CROP_HARVESTER
            && machine.acceptsItem(stack)) {
            if (!m_38903_(stack, 0, 1, false)) return ItemStack.f_41583_;
        } else if (index < machineSlots + 27) {
            if (!m_38903_(stack, machineSlots + 27, f_38839_.size(), false)) {
                return ItemStack.f_41583_;
            }
        } else if (!m_38903_(stack, machineSlots, machineSlots + 27, false)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        slot.m_142406_(player, stack);
        return out;
    }
}
