// Stand-in for Forge's ParallelDispatchEvent: a setup event whose enqueued work runs after all mods saw it.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public abstract class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        work.add(() -> { task.run(); done.complete(null); });
        return done;
    }

    /** The host runs the queued work in order once every mod bus has seen the event. */
    public void runWork() { work.forEach(Runnable::run); work.clear(); }
}
