/*
 * Renders the container screen shared by all machine kinds. The constructor sets panel sizes by
 * kind, and init adds at most one button, whose click sends a numbered id through the game's mode
 * controller. The background is either one of three processor textures with a progress bar, or a
 * flat two-tone panel with slot frames. The labels stack one line per resource the machine has,
 * moving a running row down 11 pixels each time.
 */
package rensator.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import rensator.ExistenceLogic;
import rensator.MachineEntity;
import rensator.MachineKind;
import rensator.MachineMenu;
import rensator.Rensator;

/**
 * One screen for every machine kind; processors draw their own textures, the
 * rest get a plain drawn background.
 */
public class MachineScreen extends AbstractContainerScreen<MachineMenu> {

    /**
     * Width and height match the background texture used for each kind. For the default kind the
     * third value comes from the height, 197 − 94 = 103.
     */
    public MachineScreen(MachineMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        var kind = menu.machine.kind;
        if (kind == MachineKind.IGNIS_INCINERATOR) {
            this.f_97726_ = 175;
            this.f_97727_ = 167;
            this.f_97731_ = 73;
        } else if (kind == MachineKind.BOTANICAL_PURIFIER || kind == MachineKind.SANGUINE_INFUSER) {
            this.f_97726_ = 176;
            this.f_97727_ = 137;
            this.f_97731_ = 44;
        } else {
            this.f_97726_ = 176;
            this.f_97727_ = 197;
            this.f_97731_ = this.f_97727_ - 94;
        }
    }

    @Override
    protected void m_7856_() {
        // The superclass runs first so the panel origin used for the button positions is already
        // set.
        super.m_7856_();
        // Processors get no button. The node fabricator and catalysts get activate, which sends 2,
        // and the three mode kinds get mode, which sends 1. Every other kind gets none.
        if (this.f_97732_.machine.kind.processor()) {
            return;
        }
        if (this.f_97732_.machine.kind == MachineKind.NODE_FABRICATOR || this.f_97732_.machine.kind.catalyst()) {
            this.m_142416_(Button.m_253074_(Component.m_237115_("screen.rensator.activate"),
                            b -> this.send(2))
                    .m_252987_(this.f_97735_ + 84, this.f_97736_ + 88, 84, 18).m_253136_());
        } else if (this.f_97732_.machine.kind == MachineKind.ECOLOGIC_TRANSMUTER
                || this.f_97732_.machine.kind == MachineKind.MANA_EXCHANGER
                || this.f_97732_.machine.kind == MachineKind.ELDRITCH_CONSUMER) {
            this.m_142416_(Button.m_253074_(Component.m_237115_("screen.rensator.mode"), b -> this.send(1))
                    .m_252987_(this.f_97735_ + 84, this.f_97736_ + 88, 84, 18).m_253136_());
        }
    }

    private void send(int button) {
        // When the mode controller is null nothing is sent. Otherwise the menu's container id goes
        // along with the button number.
        if (this.f_96541_.f_91072_ != null) {
            this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, button);
        }
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        MachineEntity m = this.f_97732_.machine;
        if (m.kind == MachineKind.IGNIS_INCINERATOR) {
            ResourceLocation tex = Rensator.id("textures/gui/processortc.png");
            g.m_280163_(tex, this.f_97735_, this.f_97736_, 0, 0, 175, 167, 256, 256);
            // The bar fills in proportion to progress and is full at 60. For example progress 30
            // on the incinerator gives 30 × 20 / 60 = 10 pixels; the other two kinds use widths 22
            // and 37 in the same way.
            if (m.progress > 0) {
                g.m_280163_(tex, this.f_97735_ + 74, this.f_97736_ + 25,
                        175, 0, Math.min(20, m.progress * 20 / 60), 20, 256, 256);
            }
        } else if (m.kind == MachineKind.BOTANICAL_PURIFIER) {
            ResourceLocation tex = Rensator.id("textures/gui/processorbo.png");
            g.m_280163_(tex, this.f_97735_, this.f_97736_, 0, 0, 176, 137, 256, 256);
            if (m.progress > 0) {
                g.m_280163_(tex, this.f_97735_ + 75, this.f_97736_ + 24,
                        176, 0, Math.min(22, m.progress * 22 / 60), 22, 256, 256);
            }
        } else if (m.kind == MachineKind.SANGUINE_INFUSER) {
            ResourceLocation tex = Rensator.id("textures/gui/processorbm.png");
            g.m_280163_(tex, this.f_97735_, this.f_97736_, 0, 0, 176, 137, 256, 256);
            if (m.progress > 0) {
                g.m_280163_(tex, this.f_97735_ + 69, this.f_97736_ + 26,
                        177, 0, Math.min(37, m.progress * 37 / 60), 16, 256, 256);
            }
        } else {
            // A dark outer frame, then a lighter panel inset by 2 pixels.
            g.m_280509_(this.f_97735_, this.f_97736_, this.f_97735_ + this.f_97726_, this.f_97736_ + this.f_97727_, 0xFF25202D);
            g.m_280509_(this.f_97735_ + 2, this.f_97736_ + 2, this.f_97735_ + this.f_97726_ - 2,
                    this.f_97736_ + this.f_97727_ - 2, 0xFFCDC6D3);
            for (Slot slot : this.f_97732_.f_38839_) {
                int x = this.f_97735_ + slot.f_40220_ - 1;
                int y = this.f_97736_ + slot.f_40221_ - 1;
                // An 18×18 frame placed one pixel up and left of each 16×16 slot, with a one-pixel
                // border.
                g.m_280509_(x, y, x + 18, y + 18, 0xFF625E68);
                g.m_280509_(x + 1, y + 1, x + 17, y + 17, 0xFF97919C);
            }
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        MachineEntity m = this.f_97732_.machine;
        // Processors indent the title and essentia line to clear their textured field.
        int indent = m.kind.processor() ? 30 : 8;
        g.m_280056_(this.f_96547_,
                this.f_96547_.m_92834_(this.f_96539_.getString(), m.kind.processor() ? 120 : 160),
                indent, 6, 0x302437, false);
        // row is the running y of the next line. For a plain machine with energy and essentia:
        // energy at 20, essentia at 31, redstone at 42.
        int row = m.kind == MachineKind.IGNIS_INCINERATOR ? 49
                : m.kind.processor() ? 46 : 20;
        if (m.kind.energyCapacity > 0) {
            g.m_280614_(this.f_96547_,
                    Component.m_237110_("screen.rensator.energy", m.energy, m.kind.energyCapacity),
                    8, row, 0x302437, false);
            row += 11;
        }
        if (m.kind.essentiaCapacity > 0) {
            g.m_280614_(this.f_96547_,
                    Component.m_237110_("screen.rensator.essentia", m.amount(), m.capacity()),
                    indent, row, 0x302437, false);
            row += 11;
        }
        // The mana line appears only for kinds whose dependency is botania.
        if (!m.kind.dependency.isEmpty() && m.kind.dependency.equals("botania")) {
            g.m_280614_(this.f_96547_,
                    Component.m_237110_("screen.rensator.mana", m.mana),
                    indent, row, 0x302437, false);
            row += 11;
        }
        if (ExistenceLogic.capacity(m.kind) > 0) {
            g.m_280614_(this.f_96547_,
                    Component.m_237110_("screen.rensator.existence",
                            ExistenceLogic.power(m), ExistenceLogic.capacity(m.kind)),
                    8, row, 0x302437, false);
            row += 11;
        }
        if (m.fluid.getFluidAmount() > 0) {
            g.m_280614_(this.f_96547_,
                    Component.m_237110_("screen.rensator.fluid", m.fluid.getFluidAmount()),
                    8, row, 0x302437, false);
            row += 11;
        }
        if (!m.kind.processor()) {
            g.m_280614_(this.f_96547_,
                    Component.m_237115_("screen.rensator.redstone_" + m.redstone),
                    8, Math.min(row, 56), 0x57445E, false);
        }
        if (m.kind == MachineKind.ECOLOGIC_TRANSMUTER || m.kind == MachineKind.MANA_EXCHANGER || m.kind == MachineKind.ELDRITCH_CONSUMER) {
            g.m_280614_(this.f_96547_,
                    Component.m_237115_("mode.rensator." + m.kind.id() + "." + m.mode),
                    8, 67, 0x57445E, false);
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The world behind is dimmed first, and tooltips are drawn last so they sit on top of the
        // screen.
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }
}
