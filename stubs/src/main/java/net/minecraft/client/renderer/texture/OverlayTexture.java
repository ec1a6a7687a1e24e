// Stand-in for Minecraft's OverlayTexture: the packed "no overlay" coordinates.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** no overlay: u 0, v 10 */
    public static final int f_118083_ = 10 << 16;

    private OverlayTexture() {}
}
