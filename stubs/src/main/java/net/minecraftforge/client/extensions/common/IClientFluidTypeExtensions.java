// Stand-in for Forge's IClientFluidTypeExtensions: a fluid type's textures and tint on the client.
package net.minecraftforge.client.extensions.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;

public interface IClientFluidTypeExtensions {
    IClientFluidTypeExtensions DEFAULT = new IClientFluidTypeExtensions() {};

    /** The extensions the fluid's type hands out in initializeClient, or DEFAULT. */
    static IClientFluidTypeExtensions of(Fluid fluid) {
        IClientFluidTypeExtensions[] found = {DEFAULT};
        fluid.getFluidType().initializeClient(extensions -> found[0] = extensions);
        return found[0];
    }

    /** ARGB; white leaves the texture untinted */
    default int getTintColor() {
        return 0xFFFFFFFF;
    }

    /** null: the missing sprite */
    default ResourceLocation getStillTexture() {
        return null;
    }

    default ResourceLocation getFlowingTexture() {
        return null;
    }

    default int getTintColor(FluidStack stack) {
        return getTintColor();
    }

    default ResourceLocation getStillTexture(FluidStack stack) {
        return getStillTexture();
    }
}
