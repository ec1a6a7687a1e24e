// Stand-in for Forge's ModLoadingContext: takes the config specs a mod registers while it is built.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    final List<ForgeConfigSpec> configs = new ArrayList<>();

    public static ModLoadingContext get() { return INSTANCE; }

    /** Config values start at their defaults; the loader resets them again on each load. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        spec.reset();
        configs.add(spec);
    }
}
