// Stand-in for Forge's DistExecutor: runs client-only code only when the host has a client.
package net.minecraftforge.fml;

import java.util.function.Supplier;
import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    private DistExecutor() {}

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> code) {
        if (dist == (StandInLoader.client() ? Dist.CLIENT : Dist.DEDICATED_SERVER)) code.get().run();
    }
}
