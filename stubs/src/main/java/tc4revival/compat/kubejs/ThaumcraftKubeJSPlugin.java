// Stand-in for the Thaumcraft revival mod's ThaumcraftKubeJSPlugin: runs addon hooks with the pack rows each time server data loads.
package tc4revival.compat.kubejs;

import java.util.*;
import java.util.function.Consumer;
import dev.latvian.mods.kubejs.script.BindingsEvent;
import thaumcraft.api.data.PackDataTable;

public final class ThaumcraftKubeJSPlugin {
    /** By the hook's class, so binding again (a script reload) replaces a hook instead of doubling it. */
    private static final Map<Class<?>, Consumer<PackDataTable.Pack>> HOOKS = new LinkedHashMap<>();

    /** Called while bindings are made; the hook runs on every later server data load. */
    public static synchronized void onServerData(BindingsEvent event, Consumer<PackDataTable.Pack> hook) {
        HOOKS.put(hook.getClass(), hook);
    }

    /** Runs the hooks in registration order (PackDataTable calls this when kubejs is loaded). */
    public static synchronized void runServerData(PackDataTable.Pack pack) {
        HOOKS.values().forEach(hook -> hook.accept(pack));
    }

    private ThaumcraftKubeJSPlugin() {}
}
