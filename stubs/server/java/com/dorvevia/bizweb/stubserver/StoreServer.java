// Part of the stand-in for the store's server (the real one can't be had here): a small HTTP
// server on 127.0.0.1 that answers the app's POSTs to api/v1/<function> with JSON, from the data
// it keeps (StoreData), and serves files at /files/<name>.
package com.dorvevia.bizweb.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StoreServer {
    public interface Handler {
        Object handle(StoreData.Site site, JsonObject param) throws StoreError;
    }

    private static final String API = "/api/v1/";
    private static final String FILES = "/files/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();
    /** Functions called before any login: no SiteId/Token check. */
    private static final String[] OPEN_FUNCTIONS = {"user/login", "mobiledevice/checkappversion"};

    private static HttpServer server;
    private static String baseUrl;
    private static volatile StoreData data;

    private StoreServer() {
    }

    /**
     * Starts once per JVM on 127.0.0.1 at a free port (reuses a running one); returns "http://127.0.0.1:PORT/". Also sets System
     * property "bizweb.server" to that URL if not already set (or set by a stand-in of another class loader).
     */
    public static synchronized String start() {
        if (server == null) {
            if (data == null) {
                data = StoreData.load();
            }
            // ---- Actions of the store: one line per XxxActions class. ----
            AccountActions.register();
            ContactActions.register();
            ReviewActions.register();
            OrderActions.register();
            ProductActions.register();
            ImageActions.register();
            // ---- end of actions ----
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("store stand-in cannot listen: " + e.getMessage(), e);
            }
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "store-stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", StoreServer::serve);
            // The server's dispatcher thread takes the daemon flag of the thread that starts it,
            // so a daemon starter lets the JVM end without a stop().
            Thread starter = new Thread(server::start, "store-stand-in-start");
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        // A property that an earlier stand-in set (e.g. in another Robolectric sandbox, which loads
        // these classes again) is taken over; one set by the user is kept.
        String current = System.getProperty("bizweb.server");
        if (current == null || current.equals(System.getProperty("bizweb.server.standin"))) {
            System.setProperty("bizweb.server", baseUrl);
            System.setProperty("bizweb.server.standin", baseUrl);
        }
        return baseUrl;
    }

    /** Reloads all data from the seed files (tests call it before each test). */
    public static synchronized void reset() {
        data = StoreData.load();
        ProductActions.seedPictures(data);
    }

    public static StoreData data() {
        StoreData d = data;
        if (d == null) {
            synchronized (StoreServer.class) {
                if (data == null) {
                    data = StoreData.load();
                }
                d = data;
            }
        }
        return d;
    }

    /** function like "order/GetBySiteId" (matched case-insensitively against the path after api/v1/). */
    public static void register(String function, Handler handler) {
        HANDLERS.put(function.toLowerCase(Locale.ROOT), handler);
    }

    /** Base URL + path, for files it serves, e.g. url("files/p1.jpg"). */
    public static String url(String path) {
        return start() + (path.startsWith("/") ? path.substring(1) : path);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(API)) {
                byte[] body = readAll(exchange.getRequestBody());
                String function = path.substring(API.length());
                Handler handler = HANDLERS.get(function.toLowerCase(Locale.ROOT));
                if (handler == null) {
                    send(exchange, 404, "application/json; charset=UTF-8", toJson(error(StoreError.NOT_FOUND,
                            "Không tìm thấy chức năng " + function)));
                } else {
                    send(exchange, 200, "application/json; charset=UTF-8",
                            toJson(call(function, handler, new String(body, StandardCharsets.UTF_8))));
                }
            } else if (path.startsWith(FILES)) {
                serveFile(exchange, URLDecoder.decode(path.substring(FILES.length()), "UTF-8"));
            } else {
                send(exchange, 404, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static JsonElement call(String function, Handler handler, String body) {
        JsonObject param;
        try {
            JsonElement parsed = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
            if (!parsed.isJsonObject()) {
                return error(StoreError.BAD_REQUEST, "Dữ liệu gửi lên không hợp lệ");
            }
            param = parsed.getAsJsonObject();
        } catch (RuntimeException e) {
            return error(StoreError.BAD_REQUEST, "Dữ liệu gửi lên không hợp lệ");
        }
        StoreData d = data();
        synchronized (d) {
            try {
                StoreData.Site site = null;
                if (!isOpen(function)) {
                    site = checkSession(d, param);
                }
                Object result = handler.handle(site, param);
                JsonElement json = result == null ? new JsonObject()
                        : result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result);
                if (json.isJsonObject() && !json.getAsJsonObject().has("ErrorCode")) {
                    json.getAsJsonObject().addProperty("ErrorCode", 0);
                }
                return json;
            } catch (StoreError e) {
                return error(e.code, e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                return error(-500, "Lỗi máy chủ: " + e);
            }
        }
    }

    private static boolean isOpen(String function) {
        String f = function.toLowerCase(Locale.ROOT);
        for (String open : OPEN_FUNCTIONS) {
            if (open.equals(f)) {
                return true;
            }
        }
        return false;
    }

    private static StoreData.Site checkSession(StoreData d, JsonObject param) throws StoreError {
        StoreData.Site site = null;
        JsonElement siteId = param.get("SiteId");
        JsonElement token = param.get("Token");
        try {
            if (siteId != null && !siteId.isJsonNull()) {
                site = d.siteById(siteId.getAsLong());
            }
        } catch (RuntimeException e) {
            site = null;
        }
        if (site == null || token == null || token.isJsonNull() || !site.token.equals(token.getAsString())) {
            throw new StoreError(StoreError.INVALID_SESSION,
                    "Phiên đăng nhập không hợp lệ. Xin vui lòng đăng nhập lại");
        }
        return site;
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ErrorCode", code);
        o.addProperty("ErrorMessage", message);
        return o;
    }

    /** Non-ASCII characters go out as \\uXXXX escapes, so the body reads the same whatever charset the client decodes it with. */
    private static byte[] toJson(JsonElement json) {
        String s = GSON.toJson(json);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x80) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** A file put with StoreData.putFile, else the class-path resource seed/files/<name>. */
    private static void serveFile(HttpExchange exchange, String name) throws IOException {
        StoreData.FileEntry entry = data().file(name);
        if (entry == null) {
            send(exchange, 404, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, entry.contentType, entry.bytes);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
