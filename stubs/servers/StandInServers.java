// Stand-in for the portal's report endpoint and the passport server, run on this machine only.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain HTTP server on 127.0.0.1 at a free port. GET /report?... records its query and answers
 * "ok". GET /apis/user/opt_login.action?token=... answers code A00000 with the user's authcookie,
 * uid and nickname for a token in the users file, else code P00100. Anything else is 404.
 */
public final class StandInServers {

    private static final String LOGIN_PATH = "/apis/user/opt_login.action";

    private final HttpServer server;
    private final Map<String, String[]> users;
    private final List<Map<String, String>> reports = new ArrayList<>();

    private StandInServers(HttpServer server, Map<String, String[]> users) {
        this.server = server;
        this.users = users;
    }

    /** Loads the users file (lines: token uid nickname authcookie; # comments) and starts. */
    public static StandInServers start(File usersFile) {
        try {
            Map<String, String[]> users = readUsers(usersFile);
            HttpServer server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            StandInServers servers = new StandInServers(server, users);
            server.createContext("/", servers::handle);
            server.start();
            return servers;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String reportUrl() {
        return baseUrl() + "report";
    }

    /** A copy of each report's decoded query parameters, in arrival order. */
    public List<Map<String, String>> reports() {
        synchronized (reports) {
            List<Map<String, String>> copy = new ArrayList<>();
            for (Map<String, String> report : reports) {
                copy.add(new LinkedHashMap<>(report));
            }
            return copy;
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if ("/report".equals(path)) {
                synchronized (reports) {
                    reports.add(query);
                }
                reply(exchange, 200, "text/plain", "ok");
            } else if (LOGIN_PATH.equals(path)) {
                reply(exchange, 200, "application/json", loginReply(query.get("token")));
            } else {
                reply(exchange, 404, "text/plain", "not found");
            }
        } finally {
            exchange.close();
        }
    }

    private String loginReply(String token) {
        String[] user = token == null ? null : users.get(token);
        if (user == null) {
            return "{\"code\":\"P00100\",\"msg\":\"token invalid\"}";
        }
        return "{\"code\":\"A00000\",\"msg\":\"\",\"data\":{\"authcookie\":" + JSONObject.quote(user[2])
                + ",\"userinfo\":{\"uid\":" + JSONObject.quote(user[0])
                + ",\"nickname\":" + JSONObject.quote(user[1]) + "}}}";
    }

    private static void reply(HttpExchange exchange, int status, String type, String body)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** token -> {uid, nickname, authcookie}. */
    private static Map<String, String[]> readUsers(File file) throws IOException {
        Map<String, String[]> users = new HashMap<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            String[] parts = trimmed.split("\\s+");
            if (parts.length >= 4) {
                users.put(parts[0], new String[] {parts[1], parts[2], parts[3]});
            }
        }
        return users;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String part : rawQuery.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String name = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
