// Stand-in for Minecraft's MenuType (with Forge's extra-data factory): makes a menu on either side.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public interface MenuSupplier<T extends AbstractContainerMenu> { T create(int id, Inventory inventory, @Nullable FriendlyByteBuf data); }

    private final MenuSupplier<T> supplier;

    public MenuType(MenuSupplier<T> supplier) { this.supplier = supplier; }

    public T create(int id, Inventory inventory, @Nullable FriendlyByteBuf data) { return supplier.create(id, inventory, data); }
}
