// Stand-in for KubeJS's EventGroup: a named set of event handlers that scripts see once registered.
package dev.latvian.mods.kubejs.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import dev.latvian.mods.kubejs.StandInKubeJS;
import dev.latvian.mods.kubejs.script.ScriptType;

public final class EventGroup {
    public final String name;
    private final Map<String, EventHandler> handlers = new LinkedHashMap<>();

    private EventGroup(String name) { this.name = name; }

    public static EventGroup of(String name) { return new EventGroup(name); }

    /** A handler only server scripts listen to. */
    public EventHandler server(String name, Supplier<Class<? extends EventJS>> eventType) {
        EventHandler handler = new EventHandler(this, name, ScriptType.SERVER, eventType);
        handlers.put(name, handler);
        return handler;
    }

    public Map<String, EventHandler> getHandlers() { return Collections.unmodifiableMap(handlers); }

    public void register() { StandInKubeJS.register(this); }
}
