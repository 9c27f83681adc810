// Stands in for the charging-point backend and the part of Parse's server the app uses, serving stubs/server/data.json on 127.0.0.1.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class StubServer implements HttpHandler {

    static final int FREE = 1;              // connector state the app shows as free
    static final int RESERVED = 3;          // AppState.reservedConnectorState, written by CardsScreen after a reservation
    static final int RESERVATION_ACTIVE = 1; // Reservation.estado shown as reserved (AppState.filterNormal)

    /**
     * The JSON is read once at start and every change is kept only in this object, so nothing is
     * written back to data.json and all is lost with the process, whereas a Parse server keeps its
     * objects in a database.
     */
    private final JsonObject data;
    private final HttpServer server;
    private int objectCount;

    private StubServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(new FileInputStream("stubs/server/data.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(r).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
            String method = ex.getRequestMethod();
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            JsonObject body = text.startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : new JsonObject();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    body.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            // The Parse SDK sends a find as POST with "_method":"GET" in the body.
            if (body.has("_method")) {
                method = body.remove("_method").getAsString();
            }
            route(ex, method, path, body);
        } catch (RuntimeException e) {
            // Any runtime failure, not just bad JSON, comes back as 400 with Parse's invalid-JSON
            // code 107, where a Parse server gives other codes for other errors.
            send(ex, 400, error(107, String.valueOf(e)));
        }
    }

    private void route(HttpExchange ex, String method, String path, JsonObject body) throws IOException {
        JsonObject user = auth(ex);
        if (path.equals("/ibilmaps/chargingpoints/public") && method.equals("GET")) {
            send(ex, 200, stations(null));
        } else if (path.equals("/ibilmaps/chargingpoints/private") && method.equals("GET")) {
            send(ex, user == null ? 401 : 200, user == null ? null : stations(user));
        } else if (path.equals("/ibilmaps/login") && method.equals("POST")) {
            send(ex, 200, login(body));
        } else if (path.equals("/ibilmaps/cards") && method.equals("GET")) {
            send(ex, user == null ? 401 : 200, user == null ? null : wrap("cards", user.get("cards")));
        } else if (path.equals("/ibilmaps/reservations") && method.equals("GET")) {
            send(ex, user == null ? 401 : 200, user == null ? null : wrap("reservations", user.get("reservations")));
        } else if (path.equals("/ibilmaps/reservation") && method.equals("POST")) {
            if (user == null) {
                send(ex, 401, null);
            } else {
                reserve(ex, user, body);
            }
        } else if (path.matches("/ibilmaps/terminal/-?\\d+/status") && method.equals("GET")) {
            status(ex, Integer.parseInt(path.split("/")[3]));
        } else if (path.equals("/1/installations") && method.equals("POST")) {
            // One installation per device token: a token already held updates its installation.
            String held = null;
            // Matching is by deviceToken alone; a Parse server also finds an existing installation
            // by its installationId.
            for (JsonElement o : objects("_Installation")) {
                if (o.getAsJsonObject().has("deviceToken") && o.getAsJsonObject().get("deviceToken").equals(body.get("deviceToken"))) {
                    held = o.getAsJsonObject().get("objectId").getAsString();
                }
            }
            if (held == null) {
                send(ex, 201, create("_Installation", body));
            } else {
                parseClass(ex, "PUT", new String[]{"_Installation", held}, body);
            }
        } else if (path.startsWith("/1/classes/")) {
            parseClass(ex, method, path.substring("/1/classes/".length()).split("/"), body);
        } else {
            send(ex, 404, error(404, "not found: " + method + " " + path));
        }
    }

    // Public stations, plus the caller's own (private) stations marked as linked.
    private JsonObject stations(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("emplazamientos")) {
            JsonObject station = e.getAsJsonObject();
            boolean linked = user != null && station.has("owner") && station.get("owner").equals(user.get("userId"));
            if (station.has("owner") && !linked) {
                continue;
            }
            JsonObject copy = without(station, "owner");
            copy.addProperty("vinculado", linked);
            out.add(copy);
        }
        return wrap("emplazamientos", out);
    }

    private JsonObject login(JsonObject body) {
        JsonObject user = findUser(string(body, "email"), string(body, "password"));
        JsonObject out = new JsonObject();
        out.addProperty("valid", user != null);
        if (user != null) {
            out.add("user", without(user, "password", "cards", "reservations"));
        }
        return out;
    }

    private void reserve(HttpExchange ex, JsonObject user, JsonObject body) throws IOException {
        JsonObject terminal = findTerminal(body.get("idTerminal").getAsInt());
        JsonObject connector = null;
        for (JsonElement c : terminal == null ? new JsonArray() : terminal.getAsJsonArray("conectores")) {
            if (c.getAsJsonObject().get("id").getAsInt() == body.get("idConector").getAsInt()) {
                connector = c.getAsJsonObject();
            }
        }
        if (connector == null || connector.get("estado").getAsInt() != FREE) {
            send(ex, 409, null);
            return;
        }
        connector.addProperty("estado", RESERVED);
        int minutes = terminal.has("tiempoReserva") && terminal.get("tiempoReserva").getAsInt() > 0 ? terminal.get("tiempoReserva").getAsInt() : 15;
        int nextId = 1;
        for (JsonElement u : data.getAsJsonArray("users")) {
            for (JsonElement r : u.getAsJsonObject().getAsJsonArray("reservations")) {
                nextId = Math.max(nextId, r.getAsJsonObject().get("idReserva").getAsInt() + 1);
            }
        }
        long now = System.currentTimeMillis();
        JsonObject reservation = new JsonObject();
        reservation.addProperty("idReserva", nextId);
        reservation.addProperty("terminal", terminal.get("id").getAsInt());
        reservation.addProperty("conector", connector.get("id").getAsInt());
        reservation.addProperty("estado", RESERVATION_ACTIVE);
        reservation.addProperty("fechaReservaDesde", now);
        reservation.addProperty("getFechaReservaHasta", now + minutes * 60000L);
        reservation.addProperty("interoperable", false);
        user.getAsJsonArray("reservations").add(reservation);
        JsonObject ok = new JsonObject();
        ok.addProperty("result", "ok");
        send(ex, 200, ok);
    }

    // Connector states in connector-id order.
    private void status(HttpExchange ex, int id) throws IOException {
        JsonObject terminal = findTerminal(id);
        if (terminal == null) {
            send(ex, 404, null);
            return;
        }
        List<JsonObject> connectors = new ArrayList<>();
        for (JsonElement c : terminal.getAsJsonArray("conectores")) {
            connectors.add(c.getAsJsonObject());
        }
        connectors.sort(Comparator.comparingInt(c -> c.get("id").getAsInt()));
        JsonArray states = new JsonArray();
        for (JsonObject c : connectors) {
            states.add(c.get("estado"));
        }
        JsonObject out = new JsonObject();
        out.addProperty("idTerminal", id);
        out.add("estados", states);
        send(ex, 200, out);
    }

    // Parse REST: /1/classes/<Class>[/<objectId>] find, create, get, update, delete.
    private void parseClass(HttpExchange ex, String method, String[] parts, JsonObject body) throws IOException {
        JsonArray objects = objects(parts[0]);
        if (parts.length == 1 && method.equals("GET")) {
            JsonElement where = body.get("where");
            JsonObject constraints = where == null ? new JsonObject()
                    : where.isJsonPrimitive() ? new JsonParser().parse(where.getAsString()).getAsJsonObject() : where.getAsJsonObject();
            // Only where and limit are read; Parse's order, skip, keys, include and count
            // parameters are ignored here.
            int limit = body.has("limit") ? body.get("limit").getAsInt() : 100;
            JsonArray results = new JsonArray();
            for (JsonElement o : objects) {
                boolean match = true;
                for (Map.Entry<String, JsonElement> c : constraints.entrySet()) {
                    // Each constraint must equal the field's value exactly, so Parse query
                    // operators such as $in, $gt or $exists are compared as plain values and match
                    // nothing, unlike on a Parse server.
                    match &= c.getValue().equals(o.getAsJsonObject().get(c.getKey()));
                }
                if (match && results.size() < limit) {
                    results.add(o);
                }
            }
            send(ex, 200, wrap("results", results));
            return;
        }
        if (parts.length == 1 && method.equals("POST")) {
            send(ex, 201, create(parts[0], body));
            return;
        }
        JsonObject object = null;
        for (JsonElement o : objects) {
            if (o.getAsJsonObject().get("objectId").getAsString().equals(parts[1])) {
                object = o.getAsJsonObject();
            }
        }
        if (object == null) {
            send(ex, 404, error(101, "object not found"));
        } else if (method.equals("GET")) {
            send(ex, 200, object);
        } else if (method.equals("PUT")) {
            for (Map.Entry<String, JsonElement> f : body.entrySet()) {
                // Fields are stored as sent, so a Parse operation such as {"__op":"Increment"}
                // becomes the field's value instead of being applied.
                object.add(f.getKey(), f.getValue());
            }
            object.addProperty("updatedAt", now());
            JsonObject out = new JsonObject();
            out.add("updatedAt", object.get("updatedAt"));
            send(ex, 200, out);
        } else if (method.equals("DELETE")) {
            objects.remove(object);
            send(ex, 200, new JsonObject());
        } else {
            send(ex, 404, error(404, "not found"));
        }
    }

    private JsonObject create(String className, JsonObject body) {
        JsonObject object = without(body);
        // Ids count up as obj0000001, obj0000002 and so on, rather than Parse's random
        // ten-character ids.
        object.addProperty("objectId", String.format("obj%07d", ++objectCount));
        object.addProperty("createdAt", now());
        object.addProperty("updatedAt", now());
        objects(className).add(object);
        JsonObject out = new JsonObject();
        out.add("objectId", object.get("objectId"));
        out.add("createdAt", object.get("createdAt"));
        return out;
    }

    private JsonArray objects(String className) {
        JsonObject parse = data.getAsJsonObject("parse");
        if (!parse.has(className)) {
            parse.add(className, new JsonArray());
        }
        return parse.getAsJsonArray(className);
    }

    // The user of a good Basic authorization header, or null.
    private JsonObject auth(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        try {
            String[] pair = new String(Base64.getMimeDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            return pair.length == 2 ? findUser(pair[0], pair[1]) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private JsonObject findUser(String email, String password) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("emailAddress").getAsString().equalsIgnoreCase(email) && u.get("password").getAsString().equals(password)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject findTerminal(int id) {
        for (JsonElement s : data.getAsJsonArray("emplazamientos")) {
            for (JsonElement t : s.getAsJsonObject().getAsJsonArray("terminales")) {
                if (t.getAsJsonObject().get("id").getAsInt() == id) {
                    return t.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject without(JsonObject o, String... keys) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> f : o.entrySet()) {
            if (!java.util.Arrays.asList(keys).contains(f.getKey())) {
                copy.add(f.getKey(), f.getValue());
            }
        }
        return copy;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("error", message);
        return o;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, JsonElement json) throws IOException {
        if (json == null) {
            ex.sendResponseHeaders(code, -1);
        } else {
            byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }
}
