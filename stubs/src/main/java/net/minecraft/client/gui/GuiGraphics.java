// Stand-in for Minecraft's GuiGraphics: records each draw call as a line of text (positions through its pose) so a run can print a screen.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Vector4f;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class GuiGraphics {
    /**
     * Unlike Minecraft's GuiGraphics, which draws to the screen, this stub only appends one line
     * per call here, and toString joins them.
     */
    public final List<String> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    private String at(int x, int y) {
        Vector4f p = pose.m_85850_().m_252922_().transform(new Vector4f(x, y, 0, 1));
        return Math.round(p.x) + "," + Math.round(p.y);
    }

    /** blit a region of a texture */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        float[] c = RenderSystem.getShaderColor();
        String tint = c[0] == 1 && c[1] == 1 && c[2] == 1 && c[3] == 1 ? ""
                : String.format(" tint %.2f,%.2f,%.2f,%.2f", c[0], c[1], c[2], c[3]);
        drawn.add("blit " + texture + " " + at(x, y) + " to " + at(x + width, y + height) + " uv " + (int) u + "," + (int) v + tint);
    }

    /** fill a rectangle */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        drawn.add("fill " + at(x1, y1) + " to " + at(x2, y2) + String.format(" #%08X", argb));
    }

    /** drawString with shadow */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    /** drawString; answers the x after the text */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add("text \"" + text + "\" " + at(x, y) + String.format(" #%06X", color & 0xFFFFFF));
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.text(), x, y, color, shadow);
    }

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {
        drawn.add("item " + ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + " " + at(x, y));
    }

    /** renderItemDecorations: the stack size unless it is 1 */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        // Unlike Minecraft, which also draws the durability bar and cooldown overlay, this stub
        // shows only the count.
        if (stack.m_41619_() || stack.m_41613_() == 1) return;
        String count = String.valueOf(stack.m_41613_());
        m_280056_(font, count, x + 17 - font.m_92895_(count), y + 9, 0xFFFFFF, true);
    }

    /** renderTooltip for a stack: its name */
    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        // Minecraft shows the stack's full tooltip lines, but this stub records only its name.
        drawn.add("tooltip \"" + stack.m_41786_().getString() + "\" " + at(x, y));
    }

    /** renderTooltip for a text */
    public void m_280557_(Font font, Component text, int x, int y) {
        drawn.add("tooltip \"" + text.getString() + "\" " + at(x, y));
    }

    @Override
    public String toString() {
        return String.join("\n", drawn);
    }
}
