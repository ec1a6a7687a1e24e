// Stand-in for Botania's ManaPool: the receiver that also gives its mana out (receiveMana with a negative amount).
package vazkii.botania.api.mana;

public interface ManaPool extends ManaReceiver {}
