// Stand-in for the app's web API, which cannot be had here: a small HTTP server on this machine
// that serves every endpoint the app calls from stubs/api/data.json. State (view counters, issued
// tokens, signed-in devices) lives in memory while it runs. Start it alone with the README's
// command; the tests start it in-process.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ApiServer {
    public static final int PORT = 8088;

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, JsonObject> accountsByToken = new HashMap<>();

    private ApiServer(Path dataFile, int port) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public static ApiServer start() throws IOException {
        return new ApiServer(Paths.get("stubs/api/data.json"), PORT);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("API stand-in on http://localhost:" + PORT + "/api/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        JsonObject reply = new JsonObject();
        switch (exchange.getRequestURI().getPath()) {
            case "/api/channels":
                reply.addProperty("status", "true");
                reply.add("data", data.get("categories"));
                break;
            case "/api/ondemand":
                JsonObject page = new JsonObject();
                page.add("data", data.get("onDemand"));
                reply.addProperty("status", "true");
                reply.add("data", page);
                break;
            case "/api/updateViews":
                reply = countView(channels(), params.get("ChannelId"));
                break;
            case "/api/updateOnDemandViews":
                reply = countView(videos(), params.get("VideoId"));
                break;
            case "/api/login":
                reply = login(params.get("Email"), params.get("Password"));
                break;
            case "/api/devices":
                JsonObject account = accountsByToken.get(params.get("token"));
                reply.addProperty("status", account == null ? "false" : "true");
                if (account == null) {
                    reply.addProperty("message", "Invalid token");
                }
                reply.add("data", account == null ? new JsonArray() : account.get("Devices"));
                break;
            case "/api/deviceLogOut":
                reply.addProperty("message", logOut(params.get("DeviceId")) ? "Device logged out" : "Device not found");
                break;
            default:
                send(exchange, 404, "{\"status\":\"false\",\"message\":\"Not found\"}");
                return;
        }
        send(exchange, 200, reply.toString());
    }

    private JsonObject countView(JsonArray items, String id) {
        JsonObject reply = new JsonObject();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("Id").getAsString().equals(id)) {
                String views = String.valueOf(Integer.parseInt(item.get("Views").getAsString()) + 1);
                item.addProperty("Views", views);
                reply.addProperty("status", "true");
                reply.addProperty("data", views);
                return reply;
            }
        }
        reply.addProperty("status", "false");
        reply.addProperty("message", "Unknown id " + id);
        return reply;
    }

    private JsonArray channels() {
        JsonArray all = new JsonArray();
        for (JsonElement category : data.getAsJsonArray("categories")) {
            all.addAll(category.getAsJsonObject().getAsJsonArray("Channels"));
        }
        return all;
    }

    /**
     * Each on-demand item is a featured video itself, and holds its category's videos.
     */
    private JsonArray videos() {
        JsonArray all = new JsonArray();
        for (JsonElement item : data.getAsJsonArray("onDemand")) {
            all.add(item);
            all.addAll(item.getAsJsonObject().getAsJsonArray("OnDemands"));
        }
        return all;
    }

    private JsonObject login(String email, String password) {
        JsonObject reply = new JsonObject();
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("Email").getAsString().equalsIgnoreCase(String.valueOf(email))
                    && account.get("Password").getAsString().equals(password)) {
                String token = UUID.randomUUID().toString();
                accountsByToken.put(token, account);
                reply.addProperty("status", "true");
                reply.addProperty("token", token);
                return reply;
            }
        }
        reply.addProperty("status", "false");
        reply.addProperty("message", "Invalid email or password");
        return reply;
    }

    private boolean logOut(String deviceId) {
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            JsonArray devices = element.getAsJsonObject().getAsJsonArray("Devices");
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).getAsJsonObject().get("DeviceId").getAsString().equals(deviceId)) {
                    devices.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
