// Stand-in for Minecraft's ServerPlayer: a player on the server with its game mode and the menu it has open.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    /** What this player does to the world: place, use, break (see ServerPlayerGameMode). */
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    /**
     * Opens the provider's menu under the next container id; it becomes f_36096_. Returns it, or null. The extra
     * data is for the client's copy of the menu, which NetworkHooks sends with it.
     */
    @Nullable public AbstractContainerMenu openMenu(MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, inventory, this);
        if (menu == null) return null;
        f_36096_ = menu;
        return menu;
    }

    /** A button pressed in the open menu (m_6366_); true when the menu took it. */
    public boolean menuButton(int button) {
        boolean taken = f_36096_.m_6366_(this, button);
        f_36096_.m_38946_();
        return taken;
    }

    /** A shift-click on a slot of the open menu (m_7648_); returns what moved. */
    public ItemStack shiftClick(int slot) {
        ItemStack moved = f_36096_.m_7648_(this, slot);
        f_36096_.m_38946_();
        return moved;
    }

    public void closeMenu() { f_36096_ = f_36095_; }

    /** The player tick, then the open menu is closed when no longer valid, else synced. */
    @Override public void m_8119_() {
        super.m_8119_();
        if (f_36096_ != f_36095_ && !f_36096_.m_6875_(this)) closeMenu();
        f_36096_.m_38946_();
    }
}
