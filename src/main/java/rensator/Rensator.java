/*
 * Mod entry point whose constructor wires everything up at load time. It registers ritual data,
 * dynamo fuels, content and fluids on the mod event bus, the network and the common config. Wand
 * setup and the research enablement keys are deferred to common setup.
 */
package rensator;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import thaumcraft.api.research.ResearchCategories;

@Mod(Rensator.ID)
public final class Rensator {
    public static final String ID = "rensator";

    /**
     * Builds a ResourceLocation in this mod's namespace, so id("x") gives rensator:x.
     */
    public static ResourceLocation id(String path) { return new ResourceLocation(ID, path); }

    public Rensator() {
        RitualLogic.registerData();
        DynamoFuels.register();
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        TechRegistry.register(bus);
        TechFluids.register(bus);
        TechNetwork.register();
        // enqueueWork delays this block until common setup runs its queued work, after
        // registration on the mod bus is done.
        bus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(() -> {
            TechWands.setup();
            for (String mod : new String[] {"botania", "bloodmagic"}) {
                // Registers the research enablement key rensator:BOTANIA or
                // rensator:BLOODMAGIC. Locale.ROOT keeps the uppercase key the same under every
                // default locale.
                ResearchCategories.registerEnablement(ID + ":" + mod.toUpperCase(Locale.ROOT),
                    () -> ModList.get().isLoaded(mod));
            }
        }));
        // Registers TechConfig.SPEC as the COMMON config for this mod.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, TechConfig.SPEC);
    }
}
