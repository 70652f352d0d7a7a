/*
 * Stand-in for the panel and sign-in servers, which can't be had here. It listens on 127.0.0.1,
 * serves its data files (every "{host}" in a text file becomes the request's Host, so the URLs in
 * the data point back at this server) and computes the auth and register answers from the request
 * against its users file. JDK only, so it also runs alone:
 *   java stubs/server/PanelServer.java [port] [dataDir]
 */
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PanelServer {

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final File dataDir;
    /** user name → {password, status, hours}; register adds to it in memory. */
    private final Map<String, String[]> users = new HashMap<>();
    /** The request headers of the last request on each path, the latest last. */
    private final LinkedHashMap<String, Headers> lastHeaders = new LinkedHashMap<>();

    private PanelServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        for (String u : items(read("users.json")))
            users.put(str(field(u, "user")),
                    new String[] { str(field(u, "password")), field(u, "status"), field(u, "hours") });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static PanelServer start(int port, File dataDir) throws IOException {
        return new PanelServer(port, dataDir);
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return url("panel/"); }

    public String url(String pathAndQuery) { return "http://127.0.0.1:" + port() + "/" + pathAndQuery; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized String lastHeader(String pathEnd, String name) {
        String value = null;
        for (Map.Entry<String, Headers> e : lastHeaders.entrySet())
            if (e.getKey().endsWith(pathEnd)) value = e.getValue().getFirst(name);
        return value;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        System.out.println("Panel server on " + start(port, dir).baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        synchronized (this) {
            lastHeaders.remove(path);
            lastHeaders.put(path, ex.getRequestHeaders());
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + port();
        boolean post = "POST".equals(ex.getRequestMethod());
        if (!post && path.startsWith("/panel/") && path.endsWith(".php")) {
            String name = path.substring(7, path.length() - 4);
            if (name.equals("logo") || name.equals("bg"))
                send(ex, 200, "image/png", file(name + ".png"));
            else if (List.of("servers", "images", "dashboard", "channels", "update", "message").contains(name))
                send(ex, 200, "application/json; charset=UTF-8", text(name + ".json", host));
            else send(ex, 404, "text/plain", new byte[0]);
        } else if (!post && path.startsWith("/img/") && new File(dataDir, "img/" + path.substring(5)).isFile()) {
            send(ex, 200, "image/png", file("img/" + path.substring(5)));
        } else if (!post && path.equals("/speedtest")) {
            String q = ex.getRequestURI().getQuery();
            int n = q != null && q.startsWith("bytes=") ? Integer.parseInt(q.substring(6)) : 1048576;
            send(ex, 200, "application/octet-stream", new byte[n]);
        } else if (post && path.matches("/s[^/]+/api/v2/(auth|register)")) {
            String id = path.substring(2, path.indexOf('/', 1));
            Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String body = path.endsWith("/auth") ? auth(id, form) : register(form);
            send(ex, 200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private synchronized String auth(String id, Map<String, String> form) throws IOException {
        String server = null;
        for (String s : items(read("servers.json")))
            if (id.equals(str(field(s, "id")))) server = s;
        if (server == null || "true".equals(field(server, "down")))
            return "{\"code\":-11,\"msg\":\"Servidor indisponível\"}";
        String username = form.getOrDefault("username", "");
        String[] user = users.get(username.split("@", -1)[0]);
        if (user == null) return "{\"code\":-3,\"msg\":\"Usuário não encontrado\"}";
        if (!user[0].equals(form.get("password"))) return "{\"code\":-2,\"msg\":\"Senha incorreta\"}";
        long now = System.currentTimeMillis();
        long hours = Long.parseLong(user[2]);
        return "{\"code\":0,\"msg\":\"ok\",\"time\":" + now + ",\"service\":" + field(server, "service")
                + ",\"user\":{\"user_name\":" + quote(username) + ",\"user_status\":" + user[1]
                + ",\"EndTime\":" + (hours > 0 ? now + hours * 3600000 : 0) + "}}";
    }

    private synchronized String register(Map<String, String> form) {
        String name = form.getOrDefault("username", "").split("@", -1)[0];
        if (users.containsKey(name)) return "{\"code\":-4,\"msg\":\"Usuário já existe\"}";
        users.put(name, new String[] { form.getOrDefault("password", ""), "1", "24" });
        return "{\"code\":0,\"msg\":\"ok\"}";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private byte[] file(String name) throws IOException {
        return Files.readAllBytes(new File(dataDir, name).toPath());
    }

    private String read(String name) throws IOException {
        return new String(file(name), StandardCharsets.UTF_8);
    }

    private byte[] text(String name, String host) throws IOException {
        return read(name).replace("{host}", host).getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    // A tiny reader for the data files: values stay as their raw JSON text.

    /** The elements of a JSON array, each as raw text. */
    private static List<String> items(String array) {
        List<String> list = new ArrayList<>();
        int i = ws(array, array.indexOf('[') + 1);
        while (i < array.length() && array.charAt(i) != ']') {
            int end = skip(array, i);
            list.add(array.substring(i, end));
            i = ws(array, end);
            if (i < array.length() && array.charAt(i) == ',') i = ws(array, i + 1);
        }
        return list;
    }

    /** The raw value of a top-level key of a JSON object, or null. */
    private static String field(String object, String key) {
        int i = ws(object, object.indexOf('{') + 1);
        while (i < object.length() && object.charAt(i) == '"') {
            int keyEnd = skip(object, i), colon = ws(object, keyEnd);
            String k = str(object.substring(i, keyEnd));
            int start = ws(object, colon + 1);
            int end = skip(object, start);
            if (k.equals(key)) return object.substring(start, end);
            i = ws(object, end);
            if (i < object.length() && object.charAt(i) == ',') i = ws(object, i + 1);
        }
        return null;
    }

    /** The index just past the value that starts at i. */
    private static int skip(String s, int i) {
        char c = s.charAt(i);
        if (c == '"') {
            for (i++; s.charAt(i) != '"'; i++) if (s.charAt(i) == '\\') i++;
            return i + 1;
        }
        if (c == '{' || c == '[') {
            int depth = 0;
            for (; ; i++) {
                c = s.charAt(i);
                if (c == '"') i = skip(s, i) - 1;
                else if (c == '{' || c == '[') depth++;
                else if ((c == '}' || c == ']') && --depth == 0) return i + 1;
            }
        }
        while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
        return i;
    }

    private static int ws(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i;
    }

    /** A raw JSON string without its quotes (the data files use no escapes). */
    private static String str(String raw) {
        return raw == null ? null : raw.substring(1, raw.length() - 1);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
