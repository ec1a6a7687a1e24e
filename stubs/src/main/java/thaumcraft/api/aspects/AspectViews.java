// Stand-in for Thaumcraft API's AspectViews: how an aspect looks (icon texture and colour).
package thaumcraft.api.aspects;

import net.minecraft.resources.ResourceLocation;

public final class AspectViews {
    public record Appearance(ResourceLocation texture, int color) {}

    public static Appearance of(tc4revival.aspect.Aspect aspect) {
        return new Appearance(new ResourceLocation("thaumcraft", "textures/aspects/" + aspect.tag() + ".png"), aspect.color());
    }

    private AspectViews() {}
}
