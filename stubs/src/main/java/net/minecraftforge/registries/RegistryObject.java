// Stand-in for Forge's RegistryObject: a registry entry by id, present once registration made it.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

/**
 * Looks the value up by id on each get, and throws NullPointerException until that id is
 * registered.
 */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final ForgeRegistry<? super T> registry;

    RegistryObject(ResourceLocation id, ForgeRegistry<? super T> registry) {
        this.id = id;
        this.registry = registry;
    }

    @SuppressWarnings("unchecked")
    @Override public T get() {
        return (T) Objects.requireNonNull(registry.getValue(id), () -> "Registry Object not present: " + id);
    }

    public boolean isPresent() { return registry.containsKey(id); }
    public ResourceLocation getId() { return id; }
    @Override public String toString() { return "RegistryObject[" + id + "]"; }
}
