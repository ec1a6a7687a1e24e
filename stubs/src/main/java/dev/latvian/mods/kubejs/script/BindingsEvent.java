// Stand-in for KubeJS's BindingsEvent: handed to each plugin when one script type's scripts load.
package dev.latvian.mods.kubejs.script;

public class BindingsEvent {
    private final ScriptType type;

    public BindingsEvent(ScriptType type) { this.type = type; }

    public ScriptType getType() { return type; }
}
