// Stand-in for Forge's NetworkHooks: opens a menu on the server and, with the extra data, on the player's client.
package net.minecraftforge.network;

import java.util.function.Consumer;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.fml.StandInLoader;

public final class NetworkHooks {
    private NetworkHooks() {}

    /** The server menu comes from the provider; the client menu gets the pos through a buffer. */
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        Consumer<FriendlyByteBuf> extra = buffer -> buffer.m_130064_(pos);
        AbstractContainerMenu menu = player.openMenu(provider, extra);
        if (menu == null || !StandInLoader.client()) return;
        FriendlyByteBuf data = new FriendlyByteBuf();
        extra.accept(data);
        MenuType<?> type = menu.m_6772_();
        int id = menu.f_38840_;
        Component title = provider.m_5446_();
        NetworkRegistry.toClient(player, () -> MenuScreens.open(type, id, title, data));
    }
}
