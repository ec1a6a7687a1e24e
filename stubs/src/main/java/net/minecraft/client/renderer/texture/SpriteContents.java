// Stand-in for Minecraft's SpriteContents: the pixels of one texture, read from a PNG with javax.imageio.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class SpriteContents {
    private final int width;
    private final int height;
    private final int[] argb;

    public SpriteContents(int width, int height, int[] argb) {
        this.width = width;
        this.height = height;
        this.argb = argb;
    }

    /** width */
    public int m_246492_() { return width; }

    /** height */
    public int m_245330_() { return height; }

    int argb(int x, int y) {
        return argb[y * width + x];
    }

    /** Reads textures/<path>.png of the sprite's namespace; a missing or unreadable one is the 16x16 magenta and black checkerboard. */
    public static SpriteContents read(ResourceManager resources, ResourceLocation sprite) {
        if (sprite != null) {
            try (InputStream in = resources.open(new ResourceLocation(sprite.m_135827_(), "textures/" + sprite.m_135815_() + ".png"))) {
                BufferedImage image = ImageIO.read(in);
                if (image != null) {
                    int w = image.getWidth(), h = image.getHeight();
                    return new SpriteContents(w, h, image.getRGB(0, 0, w, h, null, 0, w));
                }
            } catch (IOException missing) {
                // falls through to the missing texture
            }
        }
        int[] checker = new int[256];
        for (int i = 0; i < 256; i++) checker[i] = ((i % 16 < 8) == (i / 16 < 8)) ? 0xFFF800F8 : 0xFF000000;
        return new SpriteContents(16, 16, checker);
    }
}
