// Stand-in for KubeJS's EventHandler: one script event; a run listens to it as a script would.
package dev.latvian.mods.kubejs.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import dev.latvian.mods.kubejs.script.ScriptType;

public final class EventHandler {
    public final EventGroup group;
    public final String name;
    public final ScriptType scriptType;
    public final Supplier<Class<? extends EventJS>> eventType;
    private final List<Consumer<EventJS>> listeners = new ArrayList<>();

    EventHandler(EventGroup group, String name, ScriptType scriptType, Supplier<Class<? extends EventJS>> eventType) {
        this.group = group;
        this.name = name;
        this.scriptType = scriptType;
        this.eventType = eventType;
    }

    /** What a script's `Group.name(event => ...)` does; the listener gets events of this handler's type. */
    @SuppressWarnings("unchecked")
    public <E extends EventJS> void listen(Consumer<E> listener) { listeners.add(e -> listener.accept((E) e)); }

    /** Hands the event to every listener in the order they listened. */
    public void post(EventJS event) {
        if (!eventType.get().isInstance(event)) throw new IllegalArgumentException(event + " is not a " + eventType.get().getName());
        for (Consumer<EventJS> listener : List.copyOf(listeners)) listener.accept(event);
    }

    public void clear() { listeners.clear(); }

    @Override public String toString() { return group.name + "." + name; }
}
