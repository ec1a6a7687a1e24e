// Stand-in for Minecraft's Registry: entries by key, looked up as holders; the host adds entries with register.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> {
    Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);

    /** Host: adds (or replaces) an entry and returns its holder. */
    Holder.Reference<T> register(ResourceKey<T> key, T value);

    /** Host: a plain in-memory registry. */
    static <T> Registry<T> simple() {
        Map<ResourceKey<T>, Holder.Reference<T>> entries = new ConcurrentHashMap<>();
        return new Registry<>() {
            @Override public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key) { return Optional.ofNullable(entries.get(key)); }
            @Override public Holder.Reference<T> register(ResourceKey<T> key, T value) {
                Holder.Reference<T> ref = new Holder.Reference<>(key, value);
                entries.put(key, ref);
                return ref;
            }
        };
    }
}
