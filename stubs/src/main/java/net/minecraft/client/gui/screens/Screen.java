// Stand-in for Minecraft's Screen: a titled GUI sized by the client, with buttons that take clicks.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** title */
    protected final Component f_96539_;
    /** width, height */
    public int f_96543_, f_96544_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** font */
    protected Font f_96547_;
    private final List<Button> buttons = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Called by Minecraft.setScreen: takes the client and its size, then builds the screen. */
    public final void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        buttons.clear();
        m_7856_();
    }

    /** init: builds widgets; the base has none */
    protected void m_7856_() {}

    /** addRenderableWidget */
    protected <T extends Button> T m_142416_(T button) {
        buttons.add(button);
        return button;
    }

    public List<Button> buttons() {
        return buttons;
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    /** renderBackground: the dimmed world behind the screen */
    public void m_280273_(GuiGraphics g) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /** render: the buttons */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Button button : buttons) button.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /** mouseClicked: offered to each button in turn */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (Button b : List.copyOf(buttons)) {
            if (b.m_6375_(mouseX, mouseY, button)) return true;
        }
        return false;
    }
}
