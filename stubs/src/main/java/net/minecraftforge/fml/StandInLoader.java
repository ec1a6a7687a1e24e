// Stand-in for Forge's mod loader (FML): finds @Mod and subscriber classes, builds mods, runs registration and setup.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.DeferredRegister;

public final class StandInLoader {
    /** Mods a run chooses: their stand-in @Mod classes are built only when named in load(). */
    private static final Set<String> OPTIONAL = Set.of("botania", "bloodmagic", "jei", "kubejs");
    private static final List<String> PACKAGES = List.of("rensator", "tc4revival", "thaumcraft", "mezz", "dev", "vazkii", "wayoftime");
    private static final List<String> VANILLA = List.of("net.minecraft.world.level.block.Blocks", "net.minecraft.world.level.material.Fluids", "net.minecraft.world.item.Items");
    /** Registries made in this order; any other registry comes before them. */
    private static final List<String> REGISTRY_ORDER = List.of("minecraft:block", "minecraft:fluid", "forge:fluid_type",
        "minecraft:item", "minecraft:block_entity_type", "minecraft:menu", "minecraft:creative_mode_tab");

    private static boolean loaded, client;
    private static final Map<String, EventBus> BUSES = new LinkedHashMap<>();
    private static final Map<String, Object> MODS = new LinkedHashMap<>();
    private static final List<DeferredRegister<?>> HOOKED = new ArrayList<>();
    private static IEventBus current;

    private StandInLoader() {}

    /** Loads every @Mod found on the classpath, with a client or not; optionalMods are reported loaded too. */
    public static synchronized void load(boolean withClient, String... optionalMods) {
        if (loaded) reset();
        loaded = true;
        client = withClient;
        VANILLA.forEach(StandInLoader::initialize);
        // Classes are found by searching their raw bytes for the annotation's internal name, so a
        // class that mentions that name anywhere is picked up. FML instead reads mod metadata and
        // annotation data from the scanned mod files.
        List<Class<?>> classes = scan("net/minecraftforge/fml/common/Mod");
        List<String> chosen = Arrays.asList(optionalMods);
        List<Class<?>> modClasses = new ArrayList<>(classes.stream().filter(c -> c.isAnnotationPresent(Mod.class))
            .filter(c -> !OPTIONAL.contains(c.getAnnotation(Mod.class).value()) || chosen.contains(c.getAnnotation(Mod.class).value())).toList());
        // The mod under test depends on the stand-in mods, so it is built last.
        modClasses.sort(Comparator.comparing((Class<?> c) -> c.getName().startsWith("rensator.")).thenComparing(Class::getName));
        for (Class<?> c : modClasses) ModList.get().loaded.add(c.getAnnotation(Mod.class).value());
        ModList.get().loaded.addAll(chosen);
        for (Class<?> c : modClasses) BUSES.put(c.getAnnotation(Mod.class).value(), new EventBus());

        Dist side = withClient ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(side)) continue;
            if (!sub.modid().isEmpty() && !ModList.get().isLoaded(sub.modid())) continue;
            if (sub.bus() == Mod.EventBusSubscriber.Bus.FORGE) MinecraftForge.EVENT_BUS.register(c);
            else BUSES.computeIfAbsent(sub.modid(), id -> new EventBus()).register(c);
        }

        for (Class<?> c : modClasses) {
            String id = c.getAnnotation(Mod.class).value();
            current = BUSES.get(id);
            try {
                Constructor<?> ctor = c.getDeclaredConstructor();
                ctor.setAccessible(true);
                MODS.put(id, ctor.newInstance());
            } catch (InvocationTargetException e) {
                throw rethrow(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot build mod " + id, e);
            } finally {
                current = null;
            }
        }

        List<DeferredRegister<?>> registers = new ArrayList<>(HOOKED);
        registers.sort(Comparator.comparingInt(r -> REGISTRY_ORDER.indexOf(r.getRegistryKey().m_135782_().toString())));
        // Registry entries are created directly, in the REGISTRY_ORDER sequence. In Forge,
        // DeferredRegister makes its entries when RegisterEvent is posted on each mod bus.
        registers.forEach(DeferredRegister::createEntries);
        ModLoadingContext.get().configs.forEach(ForgeConfigSpec::reset);

        setup(new FMLCommonSetupEvent());
        if (withClient) {
            setup(new FMLClientSetupEvent());
            Minecraft.startClient(modBuses());
            if (ModList.get().isLoaded("jei")) mezz.jei.StandInJei.start();
        }
        if (ModList.get().isLoaded("kubejs")) dev.latvian.mods.kubejs.StandInKubeJS.load();
    }

    /** The mod buses, in the order the mods were built. */
    public static List<IEventBus> modBuses() { return List.copyOf(BUSES.values()); }

    /** Whether this run has a client (DistExecutor runs client code only then). */
    public static boolean client() { return client; }

    /** The built mod objects by id. */
    public static Map<String, Object> mods() { return Collections.unmodifiableMap(MODS); }

    /** Forgets mods, buses, listeners, mod registry entries, configs, fake players and held messages. */
    public static synchronized void reset() {
        loaded = client = false;
        BUSES.clear();
        MODS.clear();
        HOOKED.clear();
        ModList.get().loaded.clear();
        ModLoadingContext.get().configs.clear();
        MinecraftForge.EVENT_BUS.clear();
        DeferredRegister.resetRegistries();
        FakePlayerFactory.unloadAll();
        NetworkRegistry.reset();
        Minecraft.stopClient();
        mezz.jei.StandInJei.stop();
    }

    /** The mod bus of the mod being built (FMLJavaModLoadingContext). */
    public static IEventBus currentModBus() {
        if (current == null) throw new IllegalStateException("no mod is being built");
        return current;
    }

    /** DeferredRegister.register(bus): the register's entries are made during registration. */
    public static synchronized void hook(IEventBus bus, DeferredRegister<?> register) {
        if (!BUSES.containsValue(bus)) throw new IllegalArgumentException("not a mod bus: " + bus);
        if (!HOOKED.contains(register)) HOOKED.add(register);
    }

    /**
     * Each setup event is posted on one mod bus after another on the calling thread, and the
     * queued work runs straight afterwards. FML dispatches these events to mods in parallel and
     * runs enqueued work afterwards on the main thread.
     */
    private static void setup(ParallelDispatchEvent event) {
        for (EventBus bus : BUSES.values()) bus.post(event);
        event.runWork();
    }

    private static void initialize(String name) {
        try {
            Class.forName(name, true, StandInLoader.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("missing vanilla holder " + name, e);
        }
    }

    /** Classes in the mod packages whose bytes name the given class descriptor (an annotation), sorted by name. */
    public static List<Class<?>> scan(String descriptor) {
        byte[] mark = descriptor.getBytes(StandardCharsets.UTF_8);
        ClassLoader loader = StandInLoader.class.getClassLoader();
        SortedSet<String> names = new TreeSet<>();
        try {
            for (String pkg : PACKAGES) {
                for (URL root : Collections.list(loader.getResources(pkg))) {
                    if (root.getProtocol().equals("jar")) {
                        var jar = ((JarURLConnection) root.openConnection()).getJarFile();
                        for (var entry : Collections.list(jar.entries())) {
                            if (entry.getName().startsWith(pkg + "/") && entry.getName().endsWith(".class")) {
                                try (InputStream in = jar.getInputStream(entry)) {
                                    if (marked(in.readAllBytes(), mark)) names.add(className(entry.getName()));
                                }
                            }
                        }
                    } else if (root.getProtocol().equals("file")) {
                        Path base = Path.of(root.toURI()).getParent();
                        try (Stream<Path> files = Files.walk(Path.of(root.toURI()))) {
                            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList())
                                if (marked(Files.readAllBytes(file), mark)) names.add(className(base.relativize(file).toString()));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("cannot scan the classpath", e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                classes.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return classes;
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.').replace('\\', '.');
    }

    private static boolean marked(byte[] bytes, byte[] mark) {
        outer:
        for (int i = 0; i + mark.length <= bytes.length; i++) {
            for (int j = 0; j < mark.length; j++) if (bytes[i + j] != mark[j]) continue outer;
            return true;
        }
        return false;
    }

    private static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException r) throw r;
        if (t instanceof Error e) throw e;
        return new IllegalStateException(t);
    }
}
