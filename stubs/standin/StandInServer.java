// Stands in for the app's API server (the paths of LaunRequest) and for the attribution server
// (the tracker's /v0/* paths), neither of which can be had here. Every answer is computed from the
// request and the data files in stubs/data; nothing is a canned single reply.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP server on 127.0.0.1 (JDK {@code com.sun.net.httpserver}) that serves the app's API,
 * the attribution SDK's endpoints and the placeholder files from the JSON files of a data folder:
 * {@code wallpapers_3d.json}, {@code wallpapers_4k.json}, {@code wallpapers_video.json},
 * {@code clocks.json}, {@code games.json}, {@code categories.json} (each category lists the ids of
 * its items), {@code gray_status.json}, {@code resource_config.json} and {@code push.json}.
 * Data files are read on every request. String values starting with {@code files/} are answered
 * as absolute URLs on this server's base, and {@code GET files/<name>} serves the placeholder each
 * such name stands for (see {@link Placeholders}). Every request is kept in {@link #requests}.
 */
public class StandInServer {

    /** One request as the server received it. */
    public static final class RecordedRequest {
        public final String method;
        /** The decoded path, with its leading slash, e.g. {@code /base/feedback}. */
        public final String path;
        public final Map<String, String> query;
        public final String body;

        RecordedRequest(String method, String path, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.query = Collections.unmodifiableMap(query);
            this.body = body;
        }

        /** The body decoded as form fields (the attribution SDK posts forms). */
        public Map<String, String> form() {
            return decodePairs(body);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + (body.isEmpty() ? "" : " " + body);
        }
    }

    /** The wallpaper types the category labels cover, and the data file of each item type. */
    private static final List<String> WALLPAPER_TYPES = Arrays.asList("3d", "lighting", "4k");
    private static final Map<String, String> SOURCES = Map.of(
            "3d", "wallpapers_3d.json", "lighting", "wallpapers_video.json",
            "4k", "wallpapers_4k.json", "game", "games.json");
    /** The fields a category-list wallpaper (the app's SameBean) carries. */
    private static final List<String> SAME_BEAN_FIELDS = Arrays.asList(
            "id", "title", "thumbnail", "preview", "pictures", "is_free");
    private static final String FILES = "files/";

    /** Every request received, oldest first; safe to read and clear from any thread. */
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    private final File dataDir;
    private HttpServer server;
    private ExecutorService executor;
    private volatile String baseUrl;

    public StandInServer(File dataDir) {
        if (!dataDir.isDirectory()) {
            throw new IllegalArgumentException("no data folder at " + dataDir.getAbsolutePath());
        }
        this.dataDir = dataDir;
    }

    /** Starts on 127.0.0.1 at the port (0: any free port) and returns the bound port. */
    public synchronized int start(int port) {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        int bound = server.getAddress().getPort();
        baseUrl = "http://127.0.0.1:" + bound + "/";
        return bound;
    }

    /** Stops the server; a later {@link #start} may bind again. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            baseUrl = null;
        }
    }

    /** {@code http://127.0.0.1:<port>/} while started, else null. */
    public String baseUrl() {
        return baseUrl;
    }

    /** Starts the server: args are the port (default 8080) and the data folder (default stubs/data). */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/data");
        StandInServer server = new StandInServer(data);
        server.start(port);
        System.out.println("Stand-in server at " + server.baseUrl() + " (data: " + data.getPath() + ")");
    }

    /** The status, content type and bytes of one answer. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] bytes;

        Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = decodePairs(exchange.getRequestURI().getRawQuery());
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            requests.add(new RecordedRequest(method, path, query, body));
            reply = answer(method, path.substring(1), query, body);
        } catch (BadRequest e) {
            reply = json(400, obj("ret", 1, "data", null, "msg", e.getMessage()));
        } catch (RuntimeException e) {
            reply = json(500, obj("ret", 1, "data", null, "msg", String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private Reply answer(String method, String path, Map<String, String> query, String body) {
        if (method.equals("GET") && path.startsWith(FILES)) {
            return file(path.substring(FILES.length()));
        }
        switch (method + " " + path) {
            case "GET base/gray_status":
                return json(200, obj("data", data("gray_status.json")));
            case "GET base/resource_config":
                return json(200, obj("data", data("resource_config.json")));
            case "GET image/wallpaperlist_4d":
                return listReply(page(list("wallpapers_3d.json"), query));
            case "GET image/wallpaperlist_4k":
                return listReply(page(list("wallpapers_4k.json"), query));
            case "GET image/wallpaperlist_clock":
                return listReply(page(list("clocks.json"), query));
            case "GET image/wallpaperlist_video":
                return listReply(page(list("wallpapers_video.json"), query));
            case "GET client/v3/wallpaper_reco/category_home.json":
                return listReply(labels(null));
            case "GET client/v3/wallpaper_reco/categorys.json":
                return listReply(labels(query.get("w_type")));
            case "GET client/v3/wallpaper_reco/category_summary.json":
                return listReply(summary(query));
            case "GET client/v3/wallpaper_reco/category_list.json":
                return categoryList(query);
            case "GET client/v3/push/push_regularly.json":
                return json(200, obj("ret", 0, "data", data("push.json")));
            case "GET client/v3/game_reco/games_today.json":
                return listReply(page(list("games.json"), query));
            case "POST base/feedback":
                return feedback(body);
            case "POST v0/event":
            case "POST v0/purchase":
            case "POST v0/ad_impression":
            case "POST v0/conversion-values":
                return json(200, obj("status", "ok", "received", decodePairs(body).size()));
            case "GET v0/user":
                return json(200, installData(query));
            default:
                return notFound();
        }
    }

    // ---- answers ----

    private Reply listReply(List<Object> items) {
        return json(200, obj("ret", 0, "data", items));
    }

    /** The category labels of one w_type, or of every wallpaper type when wType is null. */
    private List<Object> labels(String wType) {
        List<Object> labels = new ArrayList<>();
        for (Map<String, Object> category : categories()) {
            Object type = category.get("w_type");
            if (wType == null ? WALLPAPER_TYPES.contains(type) : wType.equals(type)) {
                labels.add(obj("cate_id", category.get("cate_id"), "cate_name", category.get("cate_name"),
                        "cate_image", category.get("cate_image"), "w_type", type));
            }
        }
        return labels;
    }

    /** The categories of the query's w_type (all when absent), each with its first `limit` items. */
    private List<Object> summary(Map<String, String> query) {
        String wType = query.get("w_type");
        int limit = intParam(query, "limit", 6);
        List<Object> summaries = new ArrayList<>();
        for (Map<String, Object> category : categories()) {
            if (wType == null || wType.equals(category.get("w_type"))) {
                List<Object> items = items(category);
                summaries.add(obj("cate_name", category.get("cate_name"), "w_type", category.get("w_type"),
                        "cate_id", category.get("cate_id"), "cate_image", category.get("cate_image"),
                        "items", items.subList(0, Math.min(limit, items.size()))));
            }
        }
        return page(summaries, query);
    }

    private Reply categoryList(Map<String, String> query) {
        String id = query.get("cate_id");
        for (Map<String, Object> category : categories()) {
            if (String.valueOf(category.get("cate_id")).equals(id)) {
                return listReply(page(items(category), query));
            }
        }
        return json(200, obj("ret", 1, "data", null));
    }

    private Reply feedback(String body) {
        Object parsed;
        try {
            parsed = Json.parse(body);
        } catch (RuntimeException e) {
            throw new BadRequest("feedback body is not JSON: " + e.getMessage());
        }
        if (!(parsed instanceof Map)) {
            throw new BadRequest("feedback body is not a JSON object");
        }
        return json(200, obj("ret", 0));
    }

    /** Install data of an organic user, echoing the ids the query carries. */
    private Map<String, Object> installData(Map<String, String> query) {
        Map<String, Object> data = obj("ad_network", "organic");
        if (query.containsKey("tenjin_reference_id")) {
            data.put("reference_id", query.get("tenjin_reference_id"));
        }
        if (query.containsKey("bundle_id")) {
            data.put("bundle_id", query.get("bundle_id"));
        }
        return data;
    }

    /** Serves the placeholder a data file points at; names no data file mentions are 404. */
    private Reply file(String name) {
        if (!referencedFiles().contains(FILES + name)) {
            return notFound();
        }
        if (name.endsWith(".png")) {
            return new Reply(200, "image/png", Placeholders.png(name));
        } else if (name.endsWith(".mp4")) {
            return new Reply(200, "video/mp4", Placeholders.video(name));
        } else if (name.matches("game_\\d+\\.html")) {
            long id = Long.parseLong(name.substring(5, name.length() - 5));
            for (Map<String, Object> game : maps(list("games.json"))) {
                if (((Number) game.get("id")).longValue() == id) {
                    return new Reply(200, "text/html; charset=utf-8",
                            Placeholders.gamePage(id, String.valueOf(game.get("name"))));
                }
            }
        }
        return notFound();
    }

    private Reply notFound() {
        return json(404, obj("ret", 1, "data", null, "msg", "not found"));
    }

    // ---- data ----

    /** A category's items in the order of its ids; wallpapers cut to the category-list fields. */
    private List<Object> items(Map<String, Object> category) {
        String wType = String.valueOf(category.get("w_type"));
        String source = SOURCES.get(wType);
        if (source == null) {
            throw new IllegalStateException("no items file for w_type " + wType);
        }
        Map<Long, Map<String, Object>> byId = new LinkedHashMap<>();
        for (Map<String, Object> item : maps(list(source))) {
            byId.put(((Number) item.get("id")).longValue(), item);
        }
        List<Object> items = new ArrayList<>();
        for (Object id : (List<?>) category.get("ids")) {
            Map<String, Object> item = byId.get(((Number) id).longValue());
            if (item == null) {
                throw new IllegalStateException("category " + category.get("cate_id") + " names missing item " + id);
            }
            if (wType.equals("game")) {
                items.add(item);
            } else {
                Map<String, Object> same = new LinkedHashMap<>();
                for (String field : SAME_BEAN_FIELDS) {
                    if (item.containsKey(field)) {
                        same.put(field, item.get(field));
                    }
                }
                items.add(same);
            }
        }
        return items;
    }

    private List<Map<String, Object>> categories() {
        return maps(list("categories.json"));
    }

    /** One page of the list: `page` is 1-based (default 1), `pageSize` defaults to 20. */
    private static List<Object> page(List<Object> all, Map<String, String> query) {
        int page = intParam(query, "page", 1);
        int size = intParam(query, "pageSize", 20);
        if (page < 1 || size < 1) {
            throw new BadRequest("page and pageSize must be at least 1");
        }
        long from = (long) (page - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(from + size, all.size())));
    }

    private static int intParam(Map<String, String> query, String name, int fallback) {
        String value = query.get(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new BadRequest(name + " is not a number: " + value);
        }
    }

    @SuppressWarnings("unchecked")
    private List<Object> list(String file) {
        return (List<Object>) data(file);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> maps(List<Object> list) {
        List<Map<String, Object>> maps = new ArrayList<>();
        for (Object item : list) {
            maps.add((Map<String, Object>) item);
        }
        return maps;
    }

    /** A data file, with every "files/..." string made absolute on this server's base. */
    private Object data(String file) {
        return absolute(readData(file));
    }

    private Object readData(String file) {
        try {
            return Json.parse(new String(Files.readAllBytes(new File(dataDir, file).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private Object absolute(Object value) {
        if (value instanceof String && ((String) value).startsWith(FILES)) {
            return baseUrl + value;
        } else if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                list.add(absolute(item));
            }
            return list;
        } else if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                map.put(entry.getKey(), absolute(entry.getValue()));
            }
            return map;
        }
        return value;
    }

    /** Every "files/..." string of every data file, as written there. */
    private Set<String> referencedFiles() {
        Set<String> names = new HashSet<>();
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        for (File file : files == null ? new File[0] : files) {
            collectFiles(readData(file.getName()), names);
        }
        return names;
    }

    private static void collectFiles(Object value, Set<String> names) {
        if (value instanceof String && ((String) value).startsWith(FILES)) {
            names.add((String) value);
        } else if (value instanceof List) {
            for (Object item : (List<?>) value) {
                collectFiles(item, names);
            }
        } else if (value instanceof Map) {
            for (Object item : ((Map<?, ?>) value).values()) {
                collectFiles(item, names);
            }
        }
    }

    // ---- helpers ----

    private static Map<String, String> decodePairs(String raw) {
        Map<String, String> pairs = new LinkedHashMap<>();
        if (raw == null) {
            return pairs;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            pairs.putIfAbsent(key, value);
        }
        return pairs;
    }

    /** An ordered JSON object from alternating keys and values. */
    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Reply json(int status, Object value) {
        return new Reply(status, "application/json; charset=utf-8",
                Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    /** A request the server can't answer: 400 with the reason. */
    private static final class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;

        BadRequest(String message) {
            super(message);
        }
    }
}
