// Stand-in for Forge's IEventBus: listeners by event type, posting with subclass matching.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Listens for the event type the consumer takes (found from the lambda's generic type). */
    <T extends Event> void addListener(Consumer<T> listener);
    /** A Class registers its static @SubscribeEvent methods, an object its instance ones. */
    void register(Object target);
    /** Runs every listener whose type the event is; returns true when the event ended cancelled. */
    boolean post(Event event);
}
