// Stand-in for Minecraft's MinecraftServer: one level, its players, recipes and registries, driven by a run.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.network.NetworkRegistry;

public class MinecraftServer {
    public static final long SEED = 20_240_601L;
    private static MinecraftServer current;
    private final RegistryAccess registries = new RegistryAccess();
    private final RecipeManager recipes = new RecipeManager();
    private final PlayerList players = new PlayerList(this);
    private final ServerLevel overworld;

    /** Host: a server with its biome registry and one level (start() also posts the start events). */
    public MinecraftServer(long seed) {
        Registry<Biome> biomes = registries.m_175515_(Registries.f_256952_);
        biome(biomes, "minecraft", "plains", 0.4F);
        biome(biomes, "minecraft", "desert", 0F);
        biome(biomes, "thaumcraft", "magical_forest", 0.8F);
        biome(biomes, "thaumcraft", "eerie", 0.2F);
        biome(biomes, "thaumcraft", "tainted_land", 0.5F);
        overworld = new ServerLevel(this, seed);
    }

    private static void biome(Registry<Biome> registry, String namespace, String path, float downfall) {
        registry.register(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation(namespace, path)), new Biome(downfall));
    }

    /** Host: builds and starts a server: about-to-start, data (tags) loaded, started. */
    public static MinecraftServer start() {
        MinecraftServer server = new MinecraftServer(SEED);
        current = server;
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    /** Host: the running server, or null. */
    public static MinecraftServer current() { return current; }

    /** Host: one game tick of everything. */
    public void tick() { overworld.tick(); }

    /** Host: a data pack reload (/reload). */
    public void reload() {
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(players, null));
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD));
        // The reloaded tags and recipes are sent to each player's client.
        for (ServerPlayer player : players.m_11314_()) NetworkRegistry.toClient(player, () -> Minecraft.m_91087_().dataSynced());
    }

    /** Host: stops the server. */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        if (current == this) current = null;
    }

    /** Host: a player joins at 0.5 64 0.5 (offline UUID from the name). */
    public ServerPlayer join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(this, overworld, new GameProfile(id, name));
        player.m_6034_(0.5, 64, 0.5);
        players.m_11314_().add(player);
        overworld.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Host: a player leaves. */
    public void leave(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.m_11314_().remove(player);
        player.m_146870_();
    }

    /** getPlayerList */
    public PlayerList m_6846_() { return players; }
    /** overworld */
    public ServerLevel m_129783_() { return overworld; }
    /** getRecipeManager */
    public RecipeManager m_129894_() { return recipes; }
    /** Host: the server's registries. */
    public RegistryAccess registryAccess() { return registries; }
}
