// Stand-in for Minecraft's Fluids: the empty fluid, water and lava, registered under minecraft: ids.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.ForgeRegistries;

public final class Fluids {
    /** empty */ public static final Fluid f_76191_ = reg("empty", new Fluid());
    public static final FlowingFluid WATER = reg("water", plain("water"));
    public static final FlowingFluid LAVA = reg("lava", plain("lava"));

    private static FlowingFluid plain(String tag) {
        // Keeps Fluid's empty bucket and air block; Minecraft's water and lava give their own
        // bucket and block.
        FlowingFluid fluid = new FlowingFluid() {};
        fluid.tagged(TagKey.m_203882_(Registries.FLUID, new ResourceLocation("minecraft", tag)));
        return fluid;
    }

    private static <F extends Fluid> F reg(String id, F fluid) {
        ForgeRegistries.FLUIDS.register(new ResourceLocation("minecraft", id), fluid);
        ForgeRegistries.get(ForgeRegistries.Keys.FLUID_TYPES).register(new ResourceLocation("minecraft", id), fluid.getFluidType());
        return fluid;
    }

    private Fluids() {}
}
