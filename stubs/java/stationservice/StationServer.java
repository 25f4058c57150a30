// Stand-in for the coastal weather station service that the app reads (Constants.STATIONSH2URL),
// which this machine cannot reach. Serves the station list, current readings and reading logs from a JSON data file.
package stationservice;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StationServer {
    private static final DateTimeFormatter LOG_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final JsonArray stations;
    private HttpServer server;
    private ExecutorService executor;

    /** Reads and parses the data file: a JSON array of stations. */
    public StationServer(Path dataFile) throws IOException {
        try {
            stations = JsonParser.parseString(Files.readString(dataFile)).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            throw new IOException("Bad station data file " + dataFile + ": " + e.getMessage(), e);
        }
    }

    /** Binds 127.0.0.1:port (0 = a free port), starts, and returns the base address ending in /v4/. */
    public synchronized String start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "station-server");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            server.createContext("/", this::handle);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v4/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            JsonElement body = route(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery());
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
        }
    }

    /** Returns the response body, or null for 404. */
    private JsonElement route(String path, String query) {
        String[] p = path.split("/", -1);
        if (p.length < 3 || !p[0].isEmpty() || !p[1].equals("v4") || !p[2].equals("stations")) {
            return null;
        }
        JsonArray out = new JsonArray();
        if (p.length == 3) {
            for (JsonElement s : stations) {
                JsonObject copy = s.getAsJsonObject().deepCopy();
                copy.remove("Instantaneous");
                out.add(copy);
            }
            return out;
        }
        boolean values = p.length == 6 && p[4].equals("instantaneous") && p[5].equals("valuesnames");
        boolean log = p.length == 7 && p[4].equals("free") && p[6].equals("log");
        JsonObject station = findStation(p[3]);
        if (station == null || !(values || log)) {
            return null;
        }
        JsonElement inst = station.get("Instantaneous");
        JsonArray readings = inst != null && inst.isJsonArray() ? inst.getAsJsonArray() : new JsonArray();
        if (values) {
            for (JsonElement r : readings) {
                JsonObject copy = r.getAsJsonObject().deepCopy();
                copy.remove("Log");
                out.add(copy);
            }
            return out;
        }
        Integer no = toInt(p[5]);
        for (JsonElement r : readings) {
            JsonObject reading = r.getAsJsonObject();
            if (no != null && reading.has("No") && reading.get("No").getAsInt() == no) {
                return log(reading, query);
            }
        }
        return out;
    }

    private JsonObject findStation(String idText) {
        Integer id = toInt(idText);
        for (JsonElement s : stations) {
            JsonObject station = s.getAsJsonObject();
            if (id != null && station.has("Id") && station.get("Id").getAsInt() == id) {
                return station;
            }
        }
        return null;
    }

    /** Logged values within from..to (inclusive, UTC), oldest first; each is MinutesAgo before now. */
    private JsonArray log(JsonObject reading, String query) {
        LocalDateTime from = null;
        LocalDateTime to = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            LocalDateTime t = eq < 0 ? null : toTime(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            if (key.equals("from")) {
                from = t;
            } else if (key.equals("to")) {
                to = t;
            }
        }
        JsonElement logged = reading.get("Log");
        List<JsonObject> entries = new ArrayList<>();
        if (logged != null && logged.isJsonArray()) {
            logged.getAsJsonArray().forEach(e -> entries.add(e.getAsJsonObject()));
        }
        entries.sort(Comparator.comparingLong((JsonObject e) -> e.get("MinutesAgo").getAsLong()).reversed());
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS);
        JsonArray out = new JsonArray();
        for (JsonObject e : entries) {
            LocalDateTime t = now.minusMinutes(e.get("MinutesAgo").getAsLong());
            if ((from == null || !t.isBefore(from)) && (to == null || !t.isAfter(to))) {
                JsonObject o = new JsonObject();
                o.addProperty("Timestamp", LOG_TIME.format(t));
                o.add("Value", e.has("Value") ? e.get("Value") : JsonNull.INSTANCE);
                o.addProperty("Status", e.has("Status") ? e.get("Status").getAsInt() : 0);
                out.add(o);
            }
        }
        return out;
    }

    private static Integer toInt(String s) {
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static LocalDateTime toTime(String s) {
        try {
            return LocalDateTime.parse(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Args: data file, optional port (default 8080). Prints the base address and runs until killed. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: StationServer <stations.json> [port]");
            System.exit(2);
        }
        StationServer s = new StationServer(Path.of(args[0]));
        System.out.println(s.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080));
        Thread.currentThread().join();
    }
}
