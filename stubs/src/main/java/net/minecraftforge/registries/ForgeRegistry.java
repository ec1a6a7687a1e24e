// Stand-in for Forge's registry implementation: two maps, and the ids that mods (not vanilla) added.
package net.minecraftforge.registries;

import java.util.*;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Keeps an id-to-value map and a value-to-id map in step, plus the set of ids added through
 * DeferredRegister, so that reset drops only those.
 */
public final class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Set<ResourceLocation> modded = new HashSet<>();

    ForgeRegistry(ResourceKey<Registry<V>> key) { this.key = key; }

    @Override public ResourceKey<Registry<V>> getRegistryKey() { return key; }

    @Override public void register(ResourceLocation id, V value) {
        V old = byId.put(id, Objects.requireNonNull(value, "null registry entry " + id));
        if (old != null) byValue.remove(old);
        byValue.put(value, id);
    }

    void registerModded(ResourceLocation id, V value) { register(id, value); modded.add(id); }

    /** Drops what mods registered, keeping the vanilla entries. */
    void reset() {
        for (ResourceLocation id : modded) byValue.remove(byId.remove(id));
        modded.clear();
    }

    @Override public ResourceLocation getKey(V value) { return byValue.get(value); }
    @Override public V getValue(ResourceLocation id) { return byId.get(id); }
    @Override public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    @Override public Collection<V> getValues() { return Collections.unmodifiableCollection(byId.values()); }
    @Override public Set<ResourceLocation> getKeys() { return Collections.unmodifiableSet(byId.keySet()); }
    @Override public Iterator<V> iterator() { return getValues().iterator(); }
    @Override public String toString() { return "ForgeRegistry[" + key.m_135782_() + ", " + byId.size() + " entries]"; }
}
