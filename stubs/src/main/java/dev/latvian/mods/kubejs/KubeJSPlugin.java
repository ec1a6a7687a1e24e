// Stand-in for KubeJS's KubeJSPlugin: a plugin named in kubejs.plugins.txt, built by StandInKubeJS.
package dev.latvian.mods.kubejs;

import dev.latvian.mods.kubejs.script.BindingsEvent;

public class KubeJSPlugin {
    public void registerEvents() {}

    public void registerBindings(BindingsEvent event) {}
}
