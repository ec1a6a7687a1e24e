// Stand-in for Minecraft's client: the host's client with a level following the server, a local player, screens, HUD, renderers and resources.
package net.minecraft.client;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonParser;

import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RecipesUpdatedEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.network.NetworkRegistry;

public class Minecraft {
    /** The GUI-scaled window size screens are laid out in. */
    public static final int WIDTH = 640, HEIGHT = 360;
    private static Minecraft instance;

    /** player */
    public LocalPlayer f_91074_;
    /** level */
    public ClientLevel f_91073_;
    /** gameMode */
    public MultiPlayerGameMode f_91072_;
    /** options */
    public final Options f_91066_ = new Options();
    /** font */
    public final Font f_91062_ = new Font();
    /** gameRenderer */
    public final GameRenderer f_91063_ = new GameRenderer();
    /** screen */
    public Screen f_91080_;

    public final Map<Item, ItemColor> itemColors = new HashMap<>();
    public final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();
    private final List<ResourceManagerReloadListener> reloadListeners = new ArrayList<>();
    private final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();
    private final ItemRenderer itemRenderer = new ItemRenderer(this);
    private final BlockEntityRenderDispatcher blockEntityRenderers = new BlockEntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final List<IEventBus> modBuses;

    private Minecraft(List<IEventBus> modBuses) {
        this.modBuses = modBuses;
    }

    /** getInstance; null until a client is started */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** Starts the client: registration events on the mod buses, then the first resource load. */
    public static Minecraft startClient(List<IEventBus> modBuses) {
        Minecraft mc = instance = new Minecraft(modBuses);
        mc.postMod(new EntityRenderersEvent.RegisterRenderers(mc.blockEntityRenderers));
        mc.postMod(new RegisterColorHandlersEvent.Item(mc.itemColors));
        mc.postMod(new RegisterGuiOverlaysEvent(mc.overlays));
        mc.postMod(new RegisterClientReloadListenersEvent(mc.reloadListeners));
        mc.reloadResources();
        return mc;
    }

    /** Forgets the client, so a run can start another. */
    public static void stopClient() {
        instance = null;
    }

    private void postMod(Event event) {
        for (IEventBus bus : modBuses) bus.post(event);
    }

    /** Reloads resources: the language, the texture atlases, then every reload listener, and the texture stitch event. */
    public void reloadResources() {
        loadLanguage();
        atlases.clear();
        for (ResourceManagerReloadListener listener : reloadListeners) listener.m_6213_(m_91098_());
        postMod(new TextureStitchEvent.Post());
    }

    /** Puts every assets/<namespace>/lang/en_us.json on the classpath into the Language map. */
    private static void loadLanguage() {
        ClassLoader loader = Minecraft.class.getClassLoader();
        TreeSet<String> namespaces = new TreeSet<>();
        Pattern entry = Pattern.compile("assets/([^/]+)/lang/en_us\\.json");
        try {
            for (URL root : Collections.list(loader.getResources("assets"))) {
                if (root.getProtocol().equals("jar")) {
                    ((JarURLConnection) root.openConnection()).getJarFile().stream().forEach(e -> {
                        Matcher m = entry.matcher(e.getName());
                        if (m.matches()) namespaces.add(m.group(1));
                    });
                } else if (root.getProtocol().equals("file")) {
                    try (Stream<Path> dirs = Files.list(Path.of(root.toURI()))) {
                        dirs.filter(d -> Files.exists(d.resolve("lang/en_us.json")))
                                .forEach(d -> namespaces.add(d.getFileName().toString()));
                    }
                }
            }
            for (String namespace : namespaces) {
                for (URL file : Collections.list(loader.getResources("assets/" + namespace + "/lang/en_us.json"))) {
                    try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                        JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                                .forEach(e -> Language.TRANSLATIONS.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot read the language files", e);
        }
    }

    /** Joins the server as the given player: a client level following the server's, the local player and its game mode. */
    public void connect(MinecraftServer server, ServerPlayer player) {
        f_91073_ = new ClientLevel(server.m_129783_());
        f_91074_ = new LocalPlayer(f_91073_, player);
        f_91072_ = new MultiPlayerGameMode(player);
        NetworkRegistry.clientJoined(player);
        dataSynced();
    }

    /** The server's tags and recipes have reached the client (on joining and after each reload). */
    public void dataSynced() {
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.CLIENT_PACKET_RECEIVED));
        MinecraftForge.EVENT_BUS.post(new RecipesUpdatedEvent());
    }

    /** The server respawned the player: a new local player (and game mode) for the new entity. */
    public void respawn(ServerPlayer player) {
        f_91074_ = new LocalPlayer(f_91073_, player);
        f_91072_ = new MultiPlayerGameMode(player);
    }

    /** One client tick: block entity tickers of the client level, the player and camera following the server, inside the client tick events. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null) f_91073_.tickBlockEntities();
        if (f_91074_ != null) {
            f_91074_.follow();
            var at = f_91074_.m_20183_();
            if (f_91073_ != null) f_91073_.m_104784_(at.m_123341_(), at.m_123342_(), at.m_123343_());
            f_91063_.m_109153_().setPosition(f_91074_.m_20182_());
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** setScreen: the screen is sized to the window and initialised; null closes it */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.init(this, WIDTH, HEIGHT);
    }

    /** Draws the open screen with the mouse at (mouseX, mouseY); the returned graphics holds what was drawn. */
    public GuiGraphics renderScreen(int mouseX, int mouseY) {
        GuiGraphics g = new GuiGraphics();
        if (f_91080_ != null) f_91080_.m_88315_(g, mouseX, mouseY, 0f);
        return g;
    }

    /** Draws the HUD overlays in registration order. */
    public GuiGraphics renderHud() {
        GuiGraphics g = new GuiGraphics();
        ForgeGui gui = new ForgeGui();
        for (IGuiOverlay overlay : overlays.values()) overlay.render(gui, g, 0f, WIDTH, HEIGHT);
        return g;
    }

    /** The registered tint of a stack's layer; -1 when the item has none. */
    public int itemColor(ItemStack stack, int layer) {
        ItemColor color = itemColors.get(stack.m_41720_());
        return color == null ? -1 : color.m_92671_(stack, layer);
    }

    /** getItemRenderer */
    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    /** getTextureAtlas: sprite lookup in the named atlas */
    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) {
        return atlases.computeIfAbsent(atlas, a -> new TextureAtlas(m_91098_()))::sprite;
    }

    /** getResourceManager */
    public ResourceManager m_91098_() {
        return ResourceManager.CLASSPATH;
    }

    /** getBlockEntityRenderDispatcher */
    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderers;
    }

    /** getEntityModels */
    public EntityModelSet m_167973_() {
        return entityModels;
    }
}
