/*
 * Imitates the app's backend on loopback with the JDK HttpServer, so it proves nothing about how
 * the real backend behaves. Each request runs on a daemon thread. A POST under /api/ is parsed as
 * multipart (text parts into a JSONObject, the file part kept as bytes) or as JSON. It is then
 * answered, while holding this object's lock, by an answer queued with answerNext if there is one,
 * otherwise by Api.call. A null answer becomes 404, and any exception becomes a 500 JSON message.
 * Other paths read the two pages, data/images or the temporary uploads directory. The test methods
 * take the same lock and hand out JSON copies, so callers cannot change the recorded Store.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend server, which can't be had: the JDK's HttpServer on 127.0.0.1.
 * Every call is POST /api/&lt;name&gt; (JSON, or multipart for sign_up and edit_profile_picture)
 * and is answered from stubs/server/data/data.json and what the server records while it runs; it
 * also serves info.html, terms.html, /images/ (data/images) and /uploads/ (uploaded pictures).
 * Tests start it in-process with start(0); main starts it alone (port, data dir).
 */
public final class StubServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Path dir, uploads;
    private final String base;
    private final Api api;
    private final Map<String, JSONObject> next = new HashMap<>();

    private StubServer(int port, Path dir) throws IOException, JSONException {
        this.dir = dir;
        uploads = Files.createTempDirectory("stubserver-uploads");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        api = new Api(new Store(dir.resolve("data.json")), base, uploads);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("Stand-in server at " + s.baseUrl() + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    // ---- test API

    /** Starts the server on port (0: a free one) with the data of stubs/server/data. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, Paths.get("stubs/server/data"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Reloads the data file and forgets everything recorded. */
    public synchronized void reset() {
        next.clear();
        try {
            api.st = new Store(dir.resolve("data.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next call of that name gets this answer instead of its own (for tests of odd answers). */
    public synchronized void answerNext(String call, String answer) {
        try {
            next.put(call, new JSONObject(answer));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Records a purchase as PAYMENT_ANDROID does; type pro|bestbet|plus|plus3, date yyyyMMdd. */
    public synchronized JSONObject recordPurchase(int userId, String type, String date, String amount) {
        try {
            return copy(api.st.addPurchase(userId, type, date, amount, "TEST-" + (api.st.purchases.size() + 1), "",
                    api.st.date(0)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void setMinVersion(String version) {
        try {
            api.st.cfg.put("min_version", version);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized List<JSONObject> users() {
        return copies(api.st.users);
    }

    public synchronized List<JSONObject> purchases() {
        return copies(api.st.purchases);
    }

    public synchronized List<JSONObject> refunds() {
        return copies(api.st.refunds);
    }

    public synchronized List<JSONObject> invitations() {
        return copies(api.st.invitations);
    }

    /** User id -> ids of the user's favourite tracks. */
    public synchronized Map<Integer, Set<Integer>> favourites() {
        Map<Integer, Set<Integer>> m = new TreeMap<>();
        for (Map.Entry<Integer, Set<Integer>> e : api.st.favs.entrySet()) m.put(e.getKey(), new LinkedHashSet<>(e.getValue()));
        return m;
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JSONObject> copies(List<JSONObject> l) {
        List<JSONObject> c = new ArrayList<>();
        for (JSONObject o : l) c.add(copy(o));
        return c;
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/api/") && ex.getRequestMethod().equals("POST")) {
                byte[] body = ex.getRequestBody().readAllBytes();
                String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                JSONObject in = new JSONObject(), answer;
                byte[] file = null;
                if (ct.startsWith("multipart/form-data")) {
                    file = multipart(body, ct, in);
                } else if (body.length > 0) {
                    in = new JSONObject(new String(body, StandardCharsets.UTF_8));
                }
                String call = path.substring(5);
                synchronized (this) {
                    answer = next.containsKey(call) ? next.remove(call) : api.call(call, in, file);
                }
                if (answer == null) {
                    code = 404;
                    answer = Api.res(false, "Unknown call " + path);
                }
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                Path f = file(path);
                if (f == null || !Files.isRegularFile(f)) {
                    code = 404;
                    out = "{\"status\":false,\"message\":\"Not found\"}".getBytes(StandardCharsets.UTF_8);
                } else {
                    out = Files.readAllBytes(f);
                    type = path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".png") ? "image/png" : "image/jpeg";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = ("{\"status\":false,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(ex.getRequestMethod() + " " + path + " -> " + code);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The file a GET path names: the pages, data/images/*, uploads/*. */
    private Path file(String path) {
        String[] p = path.substring(1).split("/");
        if (p.length == 1 && (p[0].equals("info.html") || p[0].equals("terms.html"))) return dir.resolve(p[0]);
        if (p.length != 2 || p[1].startsWith(".")) return null;
        return p[0].equals("images") ? dir.resolve("images").resolve(p[1]) : p[0].equals("uploads") ? uploads.resolve(p[1]) : null;
    }

    /** Parses multipart/form-data: text parts go into in; returns the bytes of the file part, if any. */
    static byte[] multipart(byte[] body, String contentType, JSONObject in) throws JSONException {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) return null;
        byte[] dash = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] sep = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int i = indexOf(body, dash, 0);
        if (i < 0) return null;
        i += dash.length;
        while (i + 2 <= body.length && !(body[i] == '-' && body[i + 1] == '-')) {
            int h = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), i);
            int end = h < 0 ? -1 : indexOf(body, sep, h + 4);
            if (end < 0) break;
            String head = new String(body, i, h - i, StandardCharsets.ISO_8859_1);
            byte[] content = Arrays.copyOfRange(body, h + 4, end);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head);
            Matcher cs = Pattern.compile("charset=([\\w-]+)").matcher(head);
            if (head.contains("filename=")) {
                file = content;
            } else if (name.find()) {
                in.put(name.group(1), new String(content, cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.UTF_8));
            }
            i = end + sep.length;
        }
        return file;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
