// Stand-in for Forge's ModList: answers which mods this run has loaded (set by StandInLoader).
package net.minecraftforge.fml;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    final Set<String> loaded = new LinkedHashSet<>();

    public static ModList get() { return INSTANCE; }
    public boolean isLoaded(String modId) { return loaded.contains(modId); }
    /** The loaded ids in load order. */
    public Set<String> ids() { return Collections.unmodifiableSet(new LinkedHashSet<>(loaded)); }
}
