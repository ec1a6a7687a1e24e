// Stand-in for KubeJS's plugin loading: builds the plugins named in every kubejs.plugins.txt and registers their events.
package dev.latvian.mods.kubejs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.event.EventHandler;
import dev.latvian.mods.kubejs.script.BindingsEvent;
import dev.latvian.mods.kubejs.script.ScriptType;

public final class StandInKubeJS {
    private static final Map<String, EventGroup> GROUPS = new LinkedHashMap<>();
    private static final List<KubeJSPlugin> PLUGINS = new ArrayList<>();

    /**
     * Reads each kubejs.plugins.txt on the classpath (one plugin class a line, '#' starts a comment),
     * builds the plugins, then calls registerEvents on all of them and registerBindings for server
     * scripts. Loading again starts over: groups, listeners and plugins of an earlier load are dropped.
     */
    public static void load() {
        GROUPS.values().forEach(g -> g.getHandlers().values().forEach(EventHandler::clear));
        GROUPS.clear();
        PLUGINS.clear();
        try {
            for (URL url : Collections.list(StandInKubeJS.class.getClassLoader().getResources("kubejs.plugins.txt"))) {
                try (var in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        String name = line.replaceAll("#.*", "").trim();
                        if (!name.isEmpty()) PLUGINS.add((KubeJSPlugin) Class.forName(name).getConstructor().newInstance());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("KubeJS plugin could not be built", e);
        }
        PLUGINS.forEach(KubeJSPlugin::registerEvents);
        BindingsEvent bindings = new BindingsEvent(ScriptType.SERVER);
        PLUGINS.forEach(p -> p.registerBindings(bindings));
    }

    public static void register(EventGroup group) { GROUPS.put(group.name, group); }

    /** A registered handler by its script name, e.g. "RensatorEvents.rituals", or null. */
    public static EventHandler handler(String name) {
        int dot = name.indexOf('.');
        EventGroup group = dot < 0 ? null : GROUPS.get(name.substring(0, dot));
        return group == null ? null : group.getHandlers().get(name.substring(dot + 1));
    }

    public static List<KubeJSPlugin> plugins() { return List.copyOf(PLUGINS); }

    private StandInKubeJS() {}
}
