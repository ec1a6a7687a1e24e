// Stand-in for the Thaumcraft revival mod's EssentiaVessel: a container holding one aspect at a time.
package tc4revival.content;

import tc4revival.aspect.Aspect;

public interface EssentiaVessel {
    Aspect aspect();
    int amount();
    int capacity();
    boolean accepts(Aspect aspect);
    /** All or nothing. */
    boolean takeFromContainer(Aspect aspect, int amount);
    /** Returns the part that did not fit. */
    int addToContainer(Aspect aspect, int amount);
}
