// Stand-in for the Thaumcraft revival mod's @Mod class: registers its content and loads pack tables with server data.
package tc4revival;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import tc4revival.content.*;
import thaumcraft.api.data.PackDataTable;

@Mod("thaumcraft")
public final class Thaumcraft {
    public Thaumcraft() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        TCArcane.register(bus);
        TCItems.register(bus);
        MinecraftForge.EVENT_BUS.addListener((ServerAboutToStartEvent event) -> PackDataTable.loadServer());
        // A sync with no player is a data reload for everyone.
        MinecraftForge.EVENT_BUS.addListener((OnDatapackSyncEvent event) -> { if (event.getPlayer() == null) PackDataTable.loadServer(); });
    }
}
