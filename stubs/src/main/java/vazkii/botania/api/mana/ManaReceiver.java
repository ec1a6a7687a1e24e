// Stand-in for Botania's ManaReceiver: a block that mana bursts, and anything else, can fill.
package vazkii.botania.api.mana;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ManaReceiver {
    Level getManaReceiverLevel();
    BlockPos getManaReceiverPos();
    int getCurrentMana();
    boolean isFull();
    /** A negative amount takes mana out, as Botania does to drain a pool. */
    void receiveMana(int mana);
    /** Whether a mana burst that hits it may fill it. */
    boolean canReceiveManaFromBursts();
}
