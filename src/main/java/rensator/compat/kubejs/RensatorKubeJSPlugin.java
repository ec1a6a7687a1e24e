/*
 * Declares a KubeJS event group with two server-side events, and hooks a callback into the
 * Thaumcraft plugin's server-data loading so that each event is published as a PackRowsEvent fed
 * from its own data path.
 */
package rensator.compat.kubejs;

import dev.latvian.mods.kubejs.KubeJSPlugin;
import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.event.EventHandler;
import dev.latvian.mods.kubejs.script.BindingsEvent;

import tc4revival.compat.kubejs.PackRowsEvent;
import tc4revival.compat.kubejs.ThaumcraftKubeJSPlugin;

public class RensatorKubeJSPlugin extends KubeJSPlugin {
    private static final EventGroup GROUP =
            EventGroup.of("RensatorEvents");
    /**
     * Server events, so only server scripts see them, as RensatorEvents.rituals.
     */
    private static final EventHandler RITUALS =
            GROUP.server("rituals", () -> PackRowsEvent.class);
    /**
     * Uses the same event type as RITUALS, so only the event name and the path passed at publish
     * time tell the two apart.
     */
    private static final EventHandler DYNAMO_FUELS =
            GROUP.server("dynamoFuels", () -> PackRowsEvent.class);

    @Override
    public void registerEvents() {
        // Without this registration, neither handler would exist for scripts to listen on.
        GROUP.register();
    }

    @Override
    public void registerBindings(BindingsEvent event) {
        // Fire the row events for each data pack path once server data loads
        ThaumcraftKubeJSPlugin.onServerData(event, pack -> {
            new PackRowsEvent().publish(RITUALS, pack, "rensator/rituals");
            new PackRowsEvent().publish(DYNAMO_FUELS, pack, "rensator/dynamo_fuels");
        });
    }
}
