// Stand-in for Thaumcraft API's ResearchCategories: research enablement keys and the conditions that enable them.
package thaumcraft.api.research;

import java.util.*;
import java.util.function.BooleanSupplier;

public final class ResearchCategories {
    private static final Map<String, BooleanSupplier> ENABLEMENTS = Collections.synchronizedMap(new LinkedHashMap<>());

    public static void registerEnablement(String key, BooleanSupplier enabled) { ENABLEMENTS.put(key, enabled); }

    /** The registered keys, in registration order. */

    /** An unregistered key is not enabled. */
    public static boolean isEnabled(String key) {
        BooleanSupplier enabled = ENABLEMENTS.get(key);
        return enabled != null && enabled.getAsBoolean();
    }

    private ResearchCategories() {}
}
