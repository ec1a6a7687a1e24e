// Stand-in for Thaumcraft API's PackDataTable: rows of a data-pack table, read from data/<ns>/<path>/*.json on the classpath.
package thaumcraft.api.data;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Stream;
import com.google.gson.*;
import org.slf4j.*;
import net.minecraftforge.fml.ModList;
import tc4revival.compat.kubejs.ThaumcraftKubeJSPlugin;

/**
 * A table's files are data/<any namespace>/<path>/<name>.json. The built-in file (builtins) is read
 * first and every other file after it in name order, later rows replacing earlier ones with the
 * same key. A file keyed by id (idRows) is an array of rows each naming itself in "id"; otherwise
 * it is an object of rows by key. A row the decoder refuses is logged and left out.
 */
public final class PackDataTable<T> {
    private static final Logger LOG = LoggerFactory.getLogger("thaumcraft/pack");
    private static final Map<String, PackDataTable<?>> TABLES = new LinkedHashMap<>();

    /** The raw rows of every table for one data load, by path; KubeJS scripts may change them before decoding. */
    public static final class Pack {
        private final Map<String, Map<String, JsonObject>> rows = new LinkedHashMap<>();

        public Map<String, JsonObject> rows(String path) { return rows.computeIfAbsent(path, p -> new LinkedHashMap<>()); }
    }

    private final String path;
    private final boolean idRows;
    private final Function<JsonObject, T> decoder;
    private String builtin;
    private Map<String, T> builtinRows;
    private volatile Map<String, T> server;

    private PackDataTable(String path, boolean idRows, Function<JsonObject, T> decoder) {
        this.path = path;
        this.idRows = idRows;
        this.decoder = decoder;
    }

    public static synchronized <T> PackDataTable<T> register(String path, boolean idRows, Function<JsonObject, T> decoder) {
        PackDataTable<T> table = new PackDataTable<>(path, idRows, decoder);
        TABLES.put(path, table);
        return table;
    }

    /** Names the mod's own file, data/<ns>/<path>/<name>.json. */
    public PackDataTable<T> builtins(String namespace, String name) {
        builtin = "data/" + namespace + "/" + path + "/" + name + ".json";
        return this;
    }

    /** The rows of the running server's data (empty before any data load). */
    public Map<String, T> server() { return server == null ? Map.of() : server; }

    /** The rows this side knows: the server's once data loaded, before that the built-in rows. */
    public synchronized Map<String, T> values() {
        if (server != null) return server;
        if (builtinRows == null) builtinRows = decode(builtin == null ? Map.of() : read(List.of(builtin)));
        return builtinRows;
    }

    /** Reads every table from the classpath, lets KubeJS scripts change the raw rows, then decodes them. */
    public static synchronized void loadServer() {
        Pack pack = new Pack();
        for (PackDataTable<?> table : TABLES.values()) pack.rows(table.path).putAll(table.read(table.files()));
        if (ModList.get().isLoaded("kubejs")) ThaumcraftKubeJSPlugin.runServerData(pack);
        for (PackDataTable<?> table : TABLES.values()) table.load(pack);
    }

    private void load(Pack pack) { server = decode(pack.rows(path)); }

    private Map<String, T> decode(Map<String, JsonObject> raw) {
        Map<String, T> out = new LinkedHashMap<>();
        raw.forEach((key, row) -> {
            try {
                out.put(key, decoder.apply(row));
            } catch (RuntimeException e) {
                LOG.warn("Refused row {} of {}: {}", key, path, e.getMessage());
            }
        });
        return Collections.unmodifiableMap(out);
    }

    private Map<String, JsonObject> read(List<String> files) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (String file : files) {
            try (InputStream in = PackDataTable.class.getClassLoader().getResourceAsStream(file)) {
                if (in == null) continue;
                JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                if (idRows) for (JsonElement row : json.getAsJsonArray()) {
                    JsonObject object = row.getAsJsonObject();
                    if (object.has("id")) rows.put(object.get("id").getAsString(), object);
                    else LOG.warn("Refused row without id in {}", file);
                }
                else for (Map.Entry<String, JsonElement> row : json.getAsJsonObject().entrySet())
                    if (row.getValue().isJsonObject()) rows.put(row.getKey(), row.getValue().getAsJsonObject());
                    else LOG.warn("Refused row {} in {}: not an object", row.getKey(), file);
            } catch (IOException | RuntimeException e) {
                LOG.warn("Refused file {}: {}", file, e.getMessage());
            }
        }
        return rows;
    }

    /** The built-in file, then the table's other files on the classpath (directories and jars) in name order. */
    private List<String> files() {
        TreeSet<String> found = new TreeSet<>();
        String pattern = "data/[^/]+/" + java.util.regex.Pattern.quote(path) + "/[^/]+\\.json";
        try {
            for (URL root : Collections.list(PackDataTable.class.getClassLoader().getResources("data"))) {
                if (root.getProtocol().equals("jar"))
                    ((JarURLConnection) root.openConnection()).getJarFile().stream().map(e -> e.getName()).filter(n -> n.matches(pattern)).forEach(found::add);
                else try (Stream<Path> walk = Files.walk(Path.of(root.toURI()))) {
                    Path base = Path.of(root.toURI()).getParent();
                    walk.map(f -> base.relativize(f).toString().replace('\\', '/')).filter(n -> n.matches(pattern)).forEach(found::add);
                }
            }
        } catch (IOException | URISyntaxException e) {
            LOG.warn("Could not list data files for {}: {}", path, e.getMessage());
        }
        List<String> files = new ArrayList<>();
        if (builtin != null) { found.remove(builtin); files.add(builtin); }
        files.addAll(found);
        return files;
    }
}
