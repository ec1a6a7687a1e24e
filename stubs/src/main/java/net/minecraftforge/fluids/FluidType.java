// Stand-in for Forge's FluidType: the shared traits of a fluid (density, viscosity, name, client looks).
package net.minecraftforge.fluids;

import java.util.function.Consumer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.registries.ForgeRegistries;

public class FluidType {
    /** Density and viscosity only matter to physics the host does not run. */
    public FluidType(Properties properties) {}

    /** "fluid_type.<namespace>.<path>" from the id this type was registered under. */
    public String getDescriptionId() {
        ResourceLocation id = ForgeRegistries.get(ForgeRegistries.Keys.FLUID_TYPES).getKey(this);
        return id == null ? "fluid_type.unregistered" : "fluid_type." + id.m_135827_() + "." + id.m_135815_();
    }

    /** The client asks the type for its textures and tint through this. */
    public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {}

    public static final class Properties {
        private int density = 1000, viscosity = 1000;

        private Properties() {}

        public static Properties create() { return new Properties(); }
        public Properties density(int density) { this.density = density; return this; }
        public Properties viscosity(int viscosity) { this.viscosity = viscosity; return this; }
    }
}
