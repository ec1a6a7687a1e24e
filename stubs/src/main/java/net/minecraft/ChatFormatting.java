// Stand-in for Minecraft's ChatFormatting: text colours with their legacy codes and RGB values.
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA('3', 0x00AAAA), DARK_PURPLE('5', 0xAA00AA), GOLD('6', 0xFFAA00), GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555), GREEN('a', 0x55FF55), AQUA('b', 0x55FFFF), RED('c', 0xFF5555),
    LIGHT_PURPLE('d', 0xFF55FF), YELLOW('e', 0xFFFF55);

    private final char code;
    public final int color;

    ChatFormatting(char code, int color) { this.code = code; this.color = color; }

    @Override public String toString() { return "\u00a7" + code; }
}
