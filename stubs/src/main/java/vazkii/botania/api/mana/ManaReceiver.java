// Stand-in for Botania's ManaReceiver: a block that mana bursts, and anything else, can fill.
package vazkii.botania.api.mana;

public interface ManaReceiver {
    int getCurrentMana();
    boolean isFull();
    /** A negative amount takes mana out, as Botania does to drain a pool. */
    void receiveMana(int mana);
}
