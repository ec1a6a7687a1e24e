// Stand-in for Minecraft's MenuScreens: the screen factory per menu type, used when the server opens a menu.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> FACTORIES = new HashMap<>();

    private MenuScreens() {}

    @FunctionalInterface
    public interface ScreenConstructor<M extends AbstractContainerMenu, U extends Screen> {
        U m_96214_(M menu, Inventory inventory, Component title);
    }

    /** register */
    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        FACTORIES.put(type, factory);
    }

    /**
     * The client side of an opened menu: builds the client menu from the type and the extra data the
     * server wrote, wraps it in the registered screen and shows it. False when the type has no screen.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean open(MenuType<?> type, int containerId, Component title, FriendlyByteBuf data) {
        ScreenConstructor factory = FACTORIES.get(type);
        Minecraft mc = Minecraft.m_91087_();
        if (factory == null || mc == null || mc.f_91074_ == null) return false;
        Inventory inventory = mc.f_91074_.m_150109_();
        AbstractContainerMenu menu = type.create(containerId, inventory, data);
        mc.f_91074_.f_36096_ = menu;
        mc.m_91152_((Screen) factory.m_96214_(menu, inventory, title));
        return true;
    }
}
