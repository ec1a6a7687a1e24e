/*
 * Client-only wiring on the mod event bus: the menu screen, translucent render layers, the machine
 * block entity renderer, a resource reload listener, item colours and a HUD overlay. Purified ores
 * are tinted on layer 0 with the average colour of their ingot's texture. These colours are cached
 * in METAL_COLORS, which is cleared after each texture stitch so tints follow resource packs.
 * power stores a tag on the client player. The overlay draws a 32 by 32 badge with an
 * affinity-tinted fill bar and the level number.
 */
package rensator.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import rensator.OreProcessing;
import rensator.PlayerPower;
import rensator.TechConfig;
import rensator.TechFluids;
import rensator.TechRegistry;
import rensator.Rensator;

@Mod.EventBusSubscriber(modid = "rensator", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class TechClient {
    /**
     * Maps an ingot item to an RGB colour. Entries live until the next TextureStitchEvent.Post.
     */
    private static final Map<Item, Integer> METAL_COLORS = new HashMap<>();

    private TechClient() {}

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // enqueueWork defers these registrations to the main client thread.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(TechRegistry.MENU.get(), (menu, inv, title) -> new MachineScreen(menu, inv, title));
            // Both fluid states, the glass and the pane get the same render type.
            ItemBlockRenderTypes.setRenderLayer(TechFluids.SOURCE.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(TechFluids.FLOWING.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(TechRegistry.GLASS.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(TechRegistry.GLASS_PANE.get(), RenderType.m_110466_());
        });
    }

    public static void openTome() {
        Minecraft.m_91087_().m_91152_(new RitualTomeScreen());
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(TechRegistry.MACHINE.get(), MachineRenderer::new);
    }

    @SubscribeEvent
    public static void reload(RegisterClientReloadListenersEvent event) {
        // Runs on every client resource reload, dropping the cached data in LegacyGeometry and
        // MachineEffects.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> {
            LegacyGeometry.clear();
            MachineEffects.clear();
        });
    }

    public static void power(CompoundTag data) {
        // Does nothing when no data arrives or no player exists yet. Otherwise stores
        // data.m_6426_() under "rensator".
        if (data != null && Minecraft.m_91087_().f_91074_ != null) {
            Minecraft.m_91087_().f_91074_.getPersistentData().m_128365_("rensator", data.m_6426_());
        }
    }

    @SubscribeEvent
    public static void colors(RegisterColorHandlersEvent.Item event) {
        for (int stage = 1; stage <= 6; stage++) {
            // Only layer 0 is tinted. Other layers return 0xffffff, which leaves them unchanged.
            event.register((stack, layer) -> layer == 0
                    ? metalColor(OreProcessing.ingot(stack))
                    : 0xffffff,
                    TechRegistry.item("purified_ore_" + stage));
        }
    }

    private static int metalColor(ItemStack ingot) {
        // A stack whose ingot is empty gets a fixed fallback colour and is not cached.
        if (ingot.m_41619_()) {
            return 0xb8a6cf;
        }
        // Average colour of the ingot's opaque texture pixels, cached per item
        return METAL_COLORS.computeIfAbsent(ingot.m_41720_(), unused -> {
            BakedModel model = Minecraft.m_91087_().m_91291_().m_174264_(ingot, null, null, 0);
            TextureAtlasSprite sprite = model.m_6160_();
            long r = 0;
            long g = 0;
            long b = 0;
            long n = 0;
            for (int x = 0; x < sprite.m_245424_().m_246492_(); x++) {
                for (int y = 0; y < sprite.m_245424_().m_245330_(); y++) {
                    int argb = sprite.getPixelRGBA(0, x, y);
                    int alpha = argb >>> 24;
                    // Pixels with alpha below 128 are skipped, so transparent edges don't darken
                    // the average.
                    if (alpha >= 128) {
                        // The low byte is summed as red and bits 16 to 23 as blue. They are packed
                        // back as r<<16 | g<<8 | b.
                        r += argb & 255;
                        g += argb >>> 8 & 255;
                        b += argb >>> 16 & 255;
                        n++;
                    }
                }
            }
            // Example: opaque pixels with low bytes 200 and 100 give red 150. A sprite with no
            // opaque pixel yields white.
            return n == 0 ? 0xffffff : (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
        });
    }

    @SubscribeEvent
    public static void hud(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("existence", (gui, graphics, partialTick, width, height) -> {
            Minecraft mc = Minecraft.m_91087_();
            // Hidden when there is no player, when f_92062_ is set or when the HUD is turned off
            // in the config.
            if (mc.f_91074_ == null || mc.f_91066_.f_92062_ || !TechConfig.HUD.get()) {
                return;
            }
            CompoundTag data = PlayerPower.data(mc.f_91074_);
            int x = TechConfig.HUD_X.get();
            int y = TechConfig.HUD_Y.get();
            RenderSystem.setShaderColor(1, 1, 1, 1);
            graphics.m_280163_(Rensator.id("textures/models/hud.png"), x, y, 0, 0, 32, 32, 256, 256);
            // Example: power 50 at level 100 gives 10 of 20. Power 300 is capped at 20. Level 0 is
            // treated as 1 to avoid dividing by zero.
            int progress = Math.min(20, 20 * data.m_128451_("power") / Math.max(1, data.m_128451_("level")));
            int tint = switch (PlayerPower.affinity(mc.f_91074_)) {
                case EARTH -> 0x00ff00;
                case FIRE -> 0xff0000;
                case WATER -> 0x0000ff;
                case LIGHT -> 0xffffff;
                case DARK -> 0x141414;
                case NORMAL -> 0x2266aa;
            };
            RenderSystem.setShaderColor((tint >> 16 & 255) / 255.0F, (tint >> 8 & 255) / 255.0F, (tint & 255) / 255.0F, 1.0F);
            // The fill is bottom-anchored. With progress 10 it spans y+15 to y+25, so the bar
            // rises as power grows.
            graphics.m_280163_(Rensator.id("textures/models/exhud.png"), x, y + 25 - progress, 0, 0, 32, progress, 256, 256);
            // Resets the shader colour so the text and later overlays are not tinted.
            RenderSystem.setShaderColor(1, 1, 1, 1);
            graphics.m_280488_(mc.f_91062_, Integer.toString(data.m_128451_("level")), x + 36, y + 12, 0x95dff5);
        });
    }

    @SubscribeEvent
    public static void textureReload(TextureStitchEvent.Post event) {
        METAL_COLORS.clear();
    }
}
