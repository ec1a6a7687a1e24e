// Stand-in for Forge's FMLJavaModLoadingContext: the mod bus of the mod being built.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.StandInLoader;

public final class FMLJavaModLoadingContext {
    private final IEventBus bus;

    private FMLJavaModLoadingContext(IEventBus bus) { this.bus = bus; }

    public static FMLJavaModLoadingContext get() { return new FMLJavaModLoadingContext(StandInLoader.currentModBus()); }
    public IEventBus getModEventBus() { return bus; }
}
