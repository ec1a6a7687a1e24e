// Stand-in for KubeJS's ScriptType: which scripts a handler or binding belongs to (only server scripts run here).
package dev.latvian.mods.kubejs.script;

public enum ScriptType { SERVER }
