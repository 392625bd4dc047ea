// Stand-in for the app's outside servers: one small HTTPS server on this machine, state in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's outside servers (backend.example, app-server.example, feedback.example,
 * service.example and the download site): one HTTPS server on 127.0.0.1:443 with its state in
 * memory. Data files are read from stubs/backend/ and the TLS key from target/backend.p12, both
 * relative to the working directory (the project root).
 */
public final class BackendServer {
    /** Folder of the data files. */
    public static final File DATA_DIR = new File("stubs/backend");
    /** Seconds a client address waits between two feedback posts. */
    public static final long FEEDBACK_COOLDOWN_SECONDS = 60;

    private static BackendServer running;

    /** Folder served under /files/; set by tests or the system property backend.files. */
    public volatile File filesDir = new File(System.getProperty("backend.files", "target/backend-files"));

    private final HttpsServer server;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final long startedAt = System.currentTimeMillis();
    private final AtomicLong requests = new AtomicLong();
    private final AtomicLong quotesServed = new AtomicLong();
    /** Each launch as {device id, epoch millis}. */
    private final List<Object[]> launches = new ArrayList<>();
    /** Announcement ids viewed, by device id. */
    private final Map<String, Set<String>> viewed = new HashMap<>();
    /** Time of the last accepted feedback, by client address. */
    private final Map<String, Long> lastFeedback = new HashMap<>();
    private int feedbackCount;

    private BackendServer() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream("target/backend.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
    }

    /** Starts the server once and returns the running instance. */
    public static synchronized BackendServer start() {
        if (running == null) {
            try {
                running = new BackendServer();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
            running.server.start();
        }
        return running;
    }

    /** Stops the running instance, if any; the next start() begins with empty state. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            ((java.util.concurrent.ExecutorService) running.server.getExecutor()).shutdownNow();
            running = null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        requests.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            boolean get = method.equals("GET") || method.equals("HEAD");
            if (path.equals("/api/launch") && method.equals("POST")) {
                postLaunch(ex);
            } else if (path.equals("/api/launch-stats") && get) {
                sendJson(ex, 200, launchStats());
            } else if (path.equals("/api/announcements") && get) {
                sendJson(ex, 200, announcements(query(ex, "device_id")));
            } else if (path.equals("/api/announcement/view") && method.equals("POST")) {
                postView(ex);
            } else if (path.equals("/api/hitokoto") && get) {
                // The quotes are served in turn.
                JsonArray quotes = readData("quotes.json").getAsJsonArray("quotes");
                sendJson(ex, 200, gson.toJson(quotes.get((int) (quotesServed.getAndIncrement() % quotes.size()))));
            } else if (path.equals("/api/notices") && get) {
                sendJson(ex, 200, gson.toJson(readData("notices.json")));
            } else if (path.equals("/update.json") && get) {
                sendJson(ex, 200, gson.toJson(readData("update.json")));
            } else if (path.equals("/api/feedback") && method.equals("POST")) {
                postFeedback(ex);
            } else if (path.equals("/api/status") && get) {
                sendJson(ex, 200, status());
            } else if (path.equals("/update.apk") && get) {
                sendFile(ex, new File(DATA_DIR, "update.apk"));
            } else if (path.startsWith("/files/") && get) {
                sendFile(ex, new File(filesDir, path.substring("/files/".length())));
            } else {
                sendJson(ex, 404, message("not found"));
            }
        } finally {
            ex.close();
        }
    }

    private void postLaunch(HttpExchange ex) throws IOException {
        String deviceId = field(body(ex), "device_id");
        synchronized (this) {
            launches.add(new Object[]{deviceId, System.currentTimeMillis()});
        }
        sendJson(ex, 200, "{\"ok\":true}");
    }

    /** Totals, today's count and the launches of each of the last 7 days, oldest first. */
    private synchronized String launchStats() {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        Set<String> devices = new HashSet<>();
        Set<String> todayDevices = new HashSet<>();
        Map<LocalDate, Integer> perDay = new LinkedHashMap<>();
        for (int i = 6; i >= 0; i--) {
            perDay.put(today.minusDays(i), 0);
        }
        for (Object[] launch : launches) {
            LocalDate day = java.time.Instant.ofEpochMilli((Long) launch[1]).atZone(zone).toLocalDate();
            devices.add((String) launch[0]);
            if (day.equals(today)) {
                todayDevices.add((String) launch[0]);
            }
            perDay.computeIfPresent(day, (d, n) -> n + 1);
        }
        List<Map<String, Object>> daily = new ArrayList<>();
        perDay.forEach((day, n) -> daily.add(Map.of("date", day.toString(), "count", n)));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("total_launches", launches.size());
        out.put("unique_devices", devices.size());
        out.put("today_launches", perDay.get(today));
        out.put("today_devices", todayDevices.size());
        out.put("daily", daily);
        return gson.toJson(out);
    }

    /** The announcements of the data file that this device has not viewed. */
    private String announcements(String deviceId) throws IOException {
        JsonArray all = readData("announcements.json").getAsJsonArray("announcements");
        JsonArray left = new JsonArray();
        synchronized (this) {
            Set<String> seen = viewed.getOrDefault(deviceId, Set.of());
            for (JsonElement item : all) {
                if (!seen.contains(item.getAsJsonObject().get("id").getAsString())) {
                    left.add(item);
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("announcements", left);
        return gson.toJson(out);
    }

    private void postView(HttpExchange ex) throws IOException {
        JsonObject body = body(ex);
        String deviceId = field(body, "device_id");
        String announcementId = field(body, "announcement_id");
        synchronized (this) {
            viewed.computeIfAbsent(deviceId, k -> new HashSet<>()).add(announcementId);
        }
        sendJson(ex, 200, "{\"ok\":true}");
    }

    private void postFeedback(HttpExchange ex) throws IOException {
        String client = ex.getRemoteAddress().getAddress().getHostAddress();
        long now = System.currentTimeMillis();
        synchronized (this) {
            Long last = lastFeedback.get(client);
            if (last != null && now - last < FEEDBACK_COOLDOWN_SECONDS * 1000) {
                long wait = FEEDBACK_COOLDOWN_SECONDS - (now - last) / 1000;
                sendJson(ex, 429, message("提交太频繁，请 " + wait + " 秒后再试"));
                return;
            }
            lastFeedback.put(client, now);
            feedbackCount++;
        }
        sendJson(ex, 200, message("感谢你的反馈"));
    }

    private synchronized String status() {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", "ok");
        out.put("uptime_seconds", (System.currentTimeMillis() - startedAt) / 1000);
        out.put("requests", requests.get());
        out.put("launches", launches.size());
        out.put("feedback", feedbackCount);
        out.put("server_time", System.currentTimeMillis());
        return gson.toJson(out);
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** Serves a file; HEAD gives its length only, "Range: bytes=a-b" gives 206 with that slice. */
    private void sendFile(HttpExchange ex, File file) throws IOException {
        if (!file.isFile()) {
            sendJson(ex, 404, message("not found"));
            return;
        }
        long length = file.length();
        long from = 0;
        long to = length - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            from = Long.parseLong(m.group(1));
            to = m.group(2).isEmpty() ? to : Math.min(to, Long.parseLong(m.group(2)));
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        long count = to - from + 1;
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", Long.toString(count));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buffer = new byte[65536];
            while (count > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                count -= n;
            }
        }
    }

    private void sendJson(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", Integer.toString(bytes.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String message(String text) {
        return gson.toJson(Map.of("message", text));
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A string member of the body, or "" when it is missing or null. */
    private static String field(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String query(HttpExchange ex, String name) {
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    /** A data file's JSON object without its "_note" member (the file's stand-in remark). */
    private static JsonObject readData(String name) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(new File(DATA_DIR, name).toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        data.remove("_note");
        return data;
    }
}
