// Stand-in for Thaumcraft API's IAspectSource: a block that can supply essentia it holds.
package thaumcraft.api.aspects;

import tc4revival.aspect.Aspect;

public interface IAspectSource {
    int availableAmount(Aspect aspect);
}
