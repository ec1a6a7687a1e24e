// Stand-in for Forge's DeferredRegister: entries named up front, made when the loader runs registration.
package net.minecraftforge.registries;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.StandInLoader;

public final class DeferredRegister<T> {
    private final ForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(ForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modid) {
        return new DeferredRegister<>(ForgeRegistries.get(registry.getRegistryKey()), modid);
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String modid) {
        return new DeferredRegister<>(ForgeRegistries.get(key), modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> entry = new RegistryObject<>(new ResourceLocation(modid, name), registry);
        entries.put((RegistryObject<T>) entry, supplier);
        return entry;
    }

    /** Hooks this register to the mod bus: the loader makes its entries in registry order. */
    public void register(IEventBus bus) { StandInLoader.hook(bus, this); }


    public ResourceKey<Registry<T>> getRegistryKey() { return registry.getRegistryKey(); }

    /** Runs every supplier in order (the host's registration step). */
    public void createEntries() {
        entries.forEach((entry, supplier) -> registry.registerModded(entry.getId(), supplier.get()));
    }

    /** Forgets every registry's mod entries (the host's reset). */
    public static void resetRegistries() { ForgeRegistries.resetAll(); }
}
