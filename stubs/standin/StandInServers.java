/*
 * Starts the stand-in servers for the outside services the app talks to: one HTTP server (manager
 * API, update check and download, old news hosts and favourites, chat file uploads) and the stm
 * chat server. Both bind 127.0.0.1 only, load stubs/standin/data.json from the class path, keep
 * their state in memory and run on daemon threads, so they end with their process.
 * Run: java -cp <classes>:gson-2.8.5.jar standin.StandInServers [httpPort=8080] [chatPort=10022]
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * Loads data.json on each start and wires the shared state: the chat server is passed to the
 * manager API, and the API is passed to the news handlers, so tokens issued there are checked by
 * the news and favourite paths. The HTTP server routes by longest context prefix, so /API/News/
 * and /API/AdaptAppUpdateInfo reach their own handlers ahead of the /API/ catch-all. It is started
 * from a short-lived daemon thread that is joined at once, and only then are the ports read back,
 * so a port of 0 reports the port actually bound. properties() builds its URLs from those ports,
 * so it must be called after start. The static helpers parse, build and send the JSON, form and
 * byte bodies that the handlers use.
 */
public final class StandInServers {
    static final Gson GSON = new Gson();

    private HttpServer http;
    private ChatServer chat;
    private int httpPort, chatPort;

    /** Starts both servers; a port of 0 picks a free one (see getHttpPort/getChatPort). */
    public synchronized void start(int httpPort, int chatPort) throws IOException {
        JsonObject data;
        try (InputStream in = StandInServers.class.getResourceAsStream("/standin/data.json")) {
            if (in == null) throw new IOException("standin/data.json is not on the class path");
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        chat = new ChatServer(data.getAsJsonObject("chat"));
        ManagerApi api = new ManagerApi(data, chat);
        UpdateHost update = new UpdateHost(data.getAsJsonArray("updates"));
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), httpPort), 0);
        server.createContext("/API/", api);
        server.createContext("/API/AdaptAppUpdateInfo", update);
        server.createContext("/download/", update);
        NewsHosts news = new NewsHosts(data.getAsJsonObject("news"), api);
        server.createContext("/API/News/", news);
        server.createContext("/observation/", news);
        server.createContext("/oss/", new OssHost());
        // Read-only view of the push registrations (uid -> registration), for checking the app's push jobs.
        server.createContext("/standin/push-registrations", ex -> sendJson(ex, api.pushRegistrations()));
        server.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, false)));
        // The dispatcher thread takes the daemon flag of the thread that starts the server.
        Thread starter = daemon(server::start, true);
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        http = server;
        this.httpPort = server.getAddress().getPort();
        this.chatPort = chat.start(chatPort);
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (chat != null) chat.stop();
        http = null;
        chat = null;
    }

    public int getHttpPort() { return httpPort; }

    public int getChatPort() { return chatPort; }

    /** The system properties that point the app at these servers. */
    public Map<String, String> properties() {
        String base = "http://127.0.0.1:" + httpPort;
        Map<String, String> p = new LinkedHashMap<>();
        p.put("hfl.api.base", base + "/API/");
        p.put("hfl.update.url", base + "/API/AdaptAppUpdateInfo?platform=android&client=gov");
        for (String host : new String[]{"service", "video", "portal", "play", "fav"}) p.put("hfl.news." + host, base);
        p.put("hfl.chat.host", "127.0.0.1");
        p.put("hfl.chat.port", String.valueOf(chatPort));
        p.put("hfl.oss.url", base + "/oss");
        return p;
    }

    public static void main(String[] args) throws Exception {
        StandInServers s = new StandInServers();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 10022);
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : s.properties().entrySet()) b.append(" '-D").append(e.getKey()).append('=').append(e.getValue()).append('\'');
        System.out.println("stand-in servers: http 127.0.0.1:" + s.httpPort + ", chat 127.0.0.1:" + s.chatPort + "\nsystem properties:" + b);
        new CountDownLatch(1).await();
    }

    // ---- helpers shared by the servers ----

    static Thread daemon(Runnable r, boolean start) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        if (start) t.start();
        return t;
    }

    static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** The object in s, or null when s is not a JSON object. */
    static JsonObject parse(String s) {
        try {
            JsonElement e = new JsonParser().parse(s);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> l = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) l.add(x.getAsString());
        return l;
    }

    static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static byte[] body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    static String origin(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host");
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    static void sendJson(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }
}
