// Stand-in for the Thaumcraft revival mod's EssentiaTransport: a block that moves essentia through its sides by suction.
package tc4revival.content;

import net.minecraft.core.Direction;
import tc4revival.aspect.Aspect;

/** Essentia flows from a lower suction to a higher one, and only when the higher reaches the source's minimum. */
public interface EssentiaTransport {
    boolean connectable(Direction side);
    boolean canInput(Direction side);
    boolean canOutput(Direction side);
    int suction(Direction side);
    /** The aspect this side pulls for, or null for any. */
    Aspect suctionType(Direction side);
    int minimumSuction();
    Aspect essentiaType(Direction side);
    int essentiaAmount(Direction side);
    /** Returns what was taken. */
    int takeEssentia(Aspect aspect, int amount, Direction side);
    /** Returns what was added. */
    int addEssentia(Aspect aspect, int amount, Direction side);
}
