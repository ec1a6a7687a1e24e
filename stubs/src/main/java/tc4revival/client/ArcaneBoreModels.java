// Stand-in for the Thaumcraft revival mod's ArcaneBoreModels: the arcane bore's connector nozzle model.
package tc4revival.client;

import java.util.*;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;

public final class ArcaneBoreModels {
    /** A 4x4 pipe from the bore's centre to its west face, ending in a 6x6 flange (1/16 block units, centred on x and z). */
    public static ModelPart connector() {
        Set<Direction> all = EnumSet.allOf(Direction.class);
        return new ModelPart(List.of(new ModelPart.Cube(0, 0, -8, 6, -2, 5, 4, 4, 0, 0, 0, false, 64, 32, all),
                new ModelPart.Cube(0, 0, -8, 5, -3, 1, 6, 6, 0, 0, 0, false, 64, 32, all)), Map.of());
    }

    private ArcaneBoreModels() {}
}
