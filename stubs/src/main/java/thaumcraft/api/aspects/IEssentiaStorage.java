// Stand-in for Thaumcraft API's IEssentiaStorage: a store of essentia seen without sides.
package thaumcraft.api.aspects;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;

public interface IEssentiaStorage {
    AspectAmounts contents();
    int totalCapacity();
    /** How much of this aspect could be held in all (what is held plus room for it). */
    int capacity(Aspect aspect);
    /** Returns what was (or would be) inserted. */
    int insert(Aspect aspect, int amount, boolean simulate);
    /** Returns what was (or would be) extracted. */
    int extract(Aspect aspect, int amount, boolean simulate);
}
