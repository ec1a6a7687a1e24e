// Stand-in for Botania's BotaniaForgeCapabilities: the token a block entity hands its mana receiver out under.
package vazkii.botania.api;

import net.minecraftforge.common.capabilities.Capability;
import vazkii.botania.api.mana.ManaReceiver;

public final class BotaniaForgeCapabilities {
    public static final Capability<ManaReceiver> MANA_RECEIVER = new Capability<>("botania:mana_receiver");

    private BotaniaForgeCapabilities() {}
}
