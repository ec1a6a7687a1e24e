// Stand-in for Blood Magic's SoulTicket: why and how much LP is taken from a soul network.
package wayoftime.bloodmagic.core.data;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public record SoulTicket(Component getDescription, int getAmount) {
    public static SoulTicket block(Level level, BlockPos pos, int amount) {
        return new SoulTicket(Component.m_237113_("block|" + pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_()), amount);
    }
}
