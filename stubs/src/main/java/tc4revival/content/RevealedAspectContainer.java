// Stand-in for the Thaumcraft revival mod's RevealedAspectContainer: a block whose contents goggles can show.
package tc4revival.content;

import tc4revival.aspect.AspectAmounts;

public interface RevealedAspectContainer {
    AspectAmounts revealedAspects();
}
