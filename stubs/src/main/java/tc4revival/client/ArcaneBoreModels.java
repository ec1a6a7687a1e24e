// Stand-in for the Thaumcraft revival mod's ArcaneBoreModels: the arcane bore's connector nozzle model.
package tc4revival.client;

import java.util.*;
import net.minecraft.client.model.geom.ModelPart;

public final class ArcaneBoreModels {
    /** A 4x4 pipe from the bore's centre to its west face, ending in a 6x6 flange (1/16 block units, centred on x and z). */
    public static ModelPart connector() {
        return new ModelPart(List.of(new ModelPart.Cube(-8, 6, -2, 5, 4, 4), new ModelPart.Cube(-8, 5, -3, 1, 6, 6)), Map.of());
    }

    private ArcaneBoreModels() {}
}
