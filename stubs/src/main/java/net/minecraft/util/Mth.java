// Stand-in for Minecraft's Mth: the math helpers the code calls.
package net.minecraft.util;

public final class Mth {
    public static int m_14045_(int value, int min, int max) { return value < min ? min : Math.min(value, max); }
    /** Linear interpolation from a (t = 0) to b (t = 1). */
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    private Mth() {}
}
