// Stand-in for Minecraft's Button: a labelled rectangle that runs its action when clicked.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button {
    public final Component message;
    public final int x, y, width, height;
    private final OnPress onPress;

    protected Button(Component message, int x, int y, int width, int height, OnPress onPress) {
        this.message = message;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.onPress = onPress;
    }

    @FunctionalInterface
    public interface OnPress {
        void m_93750_(Button button);
    }

    /** builder */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** bounds */
        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public Button m_253136_() {
            return new Button(message, x, y, width, height, onPress);
        }
    }

    /** onPress */
    public void m_5691_() {
        onPress.m_93750_(this);
    }

    /** mouseClicked: a left click inside presses the button */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Unlike Minecraft, which also requires the button to be active and visible and plays a
        // click sound, this stub presses on any left click inside its bounds.
        if (button != 0 || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) return false;
        m_5691_();
        return true;
    }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawn.add("button \"" + message.getString() + "\" " + x + "," + y + " " + width + "x" + height);
    }
}
