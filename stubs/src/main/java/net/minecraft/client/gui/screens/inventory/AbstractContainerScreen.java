// Stand-in for Minecraft's AbstractContainerScreen: a screen over a menu, drawing background, buttons, slot items, then labels.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    /** imageWidth, imageHeight */
    protected int f_97726_ = 176, f_97727_ = 166;
    /** inventoryLabelY */
    protected int f_97731_ = f_97727_ - 94;
    /** menu */
    protected final T f_97732_;
    /** leftPos, topPos */
    protected int f_97735_, f_97736_;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    /** init: centres the image */
    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    /** renderBg */
    protected abstract void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    /** renderLabels: title and inventory label, relative to the image */
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, f_96539_, 8, 6, 0x404040, false);
        g.m_280614_(f_96547_, Component.m_237115_("container.inventory"), 8, f_97731_, 0x404040, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_7286_(g, partialTick, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        // Unlike Minecraft, which also draws the hovered-slot highlight and the cursor-carried
        // stack, this stub draws only slot items and counts.
        for (Slot slot : f_97732_.f_38839_) {
            ItemStack stack = slot.m_7993_();
            if (!stack.m_41619_()) {
                g.m_280480_(stack, slot.f_40220_, slot.f_40221_);
                g.m_280370_(f_96547_, stack, slot.f_40220_, slot.f_40221_);
            }
        }
        m_280003_(g, mouseX, mouseY);
        g.m_280168_().m_85849_();
    }

    /** renderTooltip: the name of the stack in the slot under the mouse */
    protected void m_280072_(GuiGraphics g, int mouseX, int mouseY) {
        for (Slot slot : f_97732_.f_38839_) {
            int x = f_97735_ + slot.f_40220_, y = f_97736_ + slot.f_40221_;
            // Minecraft skips this while a stack is carried, but this stub ignores the carried
            // stack.
            if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16 && !slot.m_7993_().m_41619_()) {
                g.m_280153_(f_96547_, slot.m_7993_(), mouseX, mouseY);
            }
        }
    }
}
