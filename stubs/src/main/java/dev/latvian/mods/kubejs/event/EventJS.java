// Stand-in for KubeJS's EventJS: the object a script's event listener is handed.
package dev.latvian.mods.kubejs.event;

public class EventJS {}
