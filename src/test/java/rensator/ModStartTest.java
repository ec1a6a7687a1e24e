package rensator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.Direction;
import org.junit.jupiter.api.Test;

class ModStartTest {
    @Test
    void dynamoPowersCondenser() {
        try (Host host = Host.server()) {
            var condenser = host.place(MachineKind.ENERGY_CONDENSER, Host.FLOOR, Direction.UP);
            var dynamo = host.place(MachineKind.ESSENTIA_DYNAMO, condenser.m_58899_(), Direction.EAST);
            assertNotNull(dynamo);
            assertEquals(Direction.WEST, dynamo.facing());
            dynamo.addToContainer(MachineLogic.aspect("ignis"), 32);
            host.level.setPower(dynamo.m_58899_(), true);
            host.tick(40);
            assertTrue(condenser.energy > 0);
        }
    }
}
