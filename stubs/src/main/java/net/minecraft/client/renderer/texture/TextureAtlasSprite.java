// Stand-in for Minecraft's TextureAtlasSprite: one texture; here each sprite is its own image, so its uv span is 0..1.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    private final SpriteContents contents;

    public TextureAtlasSprite(SpriteContents contents) {
        this.contents = contents;
    }

    /** contents */
    public SpriteContents m_245424_() { return contents; }

    /** u0 */
    public float m_118409_() { return 0f; }

    /** u1 */
    public float m_118410_() { return 1f; }

    /** v0 */
    public float m_118411_() { return 0f; }

    /** v1 */
    public float m_118412_() { return 1f; }

    /** A pixel packed the way native images hold it: alpha, blue, green, red from the top byte down. */
    public int getPixelRGBA(int frame, int x, int y) {
        int argb = contents.argb(x, y);
        return argb & 0xFF00FF00 | argb >> 16 & 0xFF | (argb & 0xFF) << 16;
    }
}
