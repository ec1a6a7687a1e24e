// Stand-in for Blood Magic's mod class: registers life essence and the divination sigil (only when bloodmagic is loaded).
package wayoftime.bloodmagic;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("bloodmagic")
public final class BloodMagic {
    private static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(ForgeRegistries.FLUIDS, "bloodmagic");
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "bloodmagic");
    public static final RegistryObject<Fluid> LIFE_ESSENCE = FLUIDS.register("life_essence_fluid", Fluid::new);
    /**
     * A plain item with no use action, unlike Blood Magic's sigil, which shows the player's LP
     * when used.
     */
    public static final RegistryObject<Item> DIVINATION_SIGIL = ITEMS.register("divinationsigil", () -> new Item(new Item.Properties()));

    public BloodMagic() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        FLUIDS.register(bus);
        ITEMS.register(bus);
    }
}
