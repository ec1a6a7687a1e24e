/*
 * Checks that KubeJS scripts can edit the ritual and dynamo fuel rows before they are loaded.
 * Listeners on the two events record the row keys they see and change rows: they disable one, add
 * one, change one and remove one. One reload then shows both the built-in key sets and the effect
 * of each edit on RitualLogic and DynamoFuels.
 */
package rensator;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import dev.latvian.mods.kubejs.StandInKubeJS;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.Test;
import rensator.compat.kubejs.RensatorKubeJSPlugin;
import tc4revival.compat.kubejs.PackRowsEvent;

class KubeJSTest {
    @Test
    void scriptsChangeRitualAndFuelRows() {
        try (Host host = Host.server("kubejs")) {
            // The plugin must be registered for the handlers to receive the events.
            assertTrue(StandInKubeJS.plugins().stream().anyMatch(p -> p instanceof RensatorKubeJSPlugin));
            List<Set<String>> rituals = new ArrayList<>(), fuels = new ArrayList<>();
            StandInKubeJS.handler("RensatorEvents.rituals").listen((PackRowsEvent e) -> {
                rituals.add(Set.copyOf(e.rows().keySet()));
                // Turns off fire_2 and appends quick_fire, a fire-core ritual with an earth frame
                // that reuses fire_1's behavior.
                e.rows().get("fire_2").addProperty("enabled", false);
                e.rows().put("quick_fire", JsonParser.parseString(
                        "{\"id\":\"quick_fire\",\"core\":\"fire\",\"frame\":[\"earth\"],\"radius\":2,\"behavior\":\"fire_1\"}").getAsJsonObject());
            });
            StandInKubeJS.handler("RensatorEvents.dynamoFuels").listen((PackRowsEvent e) -> {
                fuels.add(Set.copyOf(e.rows().keySet()));
                // potentia becomes 77 and the default row is removed, so an aspect with no row,
                // like ordo, then gives 0.
                e.rows().get("potentia").addProperty("energy", 77);
                e.rows().remove("default");
            });
            host.server.reload();
            // One reload fires each event once. The ritual event sees 16 rows, and the fuel event
            // sees default plus eleven aspects.
            assertEquals(1, rituals.size());
            assertEquals(16, rituals.get(0).size());
            assertTrue(rituals.get(0).containsAll(Set.of("extraction", "fountain", "black_hole_3", "fire_2")));
            assertEquals(1, fuels.size());
            assertEquals(Set.of("default", "potentia", "ignis", "aqua", "aer", "terra", "lux", "perditio", "venenum", "herba", "auram", "vitium"), fuels.get(0));

            var ids = RitualLogic.definitions().stream().map(RitualLogic.Definition::id).toList();
            assertFalse(ids.contains("fire_2"));
            // Added rows come after the built-in ones, so quick_fire is last.
            assertEquals("quick_fire", ids.get(ids.size() - 1));
            assertEquals(List.of(PlayerPower.Affinity.EARTH), RitualLogic.definitions().get(ids.size() - 1).frame());
            var dynamo = host.place(MachineKind.ESSENTIA_DYNAMO, Host.FLOOR, Direction.UP);
            assertEquals(77, DynamoFuels.energy("potentia", dynamo));
            assertEquals(0, DynamoFuels.energy("ordo", dynamo));
        }
    }
}
