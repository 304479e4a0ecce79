// Stands in for the app's own backend server (and for the directions service the map screens
// call): a small HTTP server that answers each path from a data file and a route between two points.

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
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Run with {@code java stubs/backend/Backend.java [port] [dataDir]} (defaults 8080 and
 * {@code stubs/backend/data}). A request for path P is answered with the first existing of
 * dataDir/P.json, dataDir/P.html and dataDir/P, then the same for P without its last "/segment";
 * otherwise 404.
 * {@code .../maps/api/directions/json?origin=lat,lng&destination=lat,lng} answers a straight route.
 */
public class Backend {

    private static final String DIRECTIONS_PATH = "maps/api/directions/json";
    private static final int ROUTE_SEGMENTS = 4;
    private static final double SPEED_KMH = 20;

    private static Path dataDir;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/backend/data");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", Backend::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("Backend stand-in on http://localhost:" + port + "/, data from " + dataDir.toAbsolutePath());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        log(exchange, path, query, body);

        if (path.endsWith(DIRECTIONS_PATH)) {
            send(exchange, 200, "application/json; charset=utf-8", directions(query).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = find(path);
        if (file == null) {
            String message = "{\"Status\":false,\"Message\":\"No data for " + path.replace("\\", "\\\\").replace("\"", "\\\"")
                    + "\",\"Data\":null}";
            send(exchange, 404, "application/json; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, contentType(file), Files.readAllBytes(file));
    }

    /** Prints the method and path (with query) on one line, and a body, if any, on the next. */
    private static void log(HttpExchange exchange, String path, String query, byte[] body) {
        StringBuilder out = new StringBuilder(exchange.getRequestMethod()).append(" /").append(path);
        if (query != null) {
            out.append('?').append(query);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            out.append("\n  multipart body: ").append(body.length).append(" bytes, ").append(type);
        } else if (body.length > 0) {
            out.append("\n  ").append(new String(body, StandardCharsets.UTF_8).replaceAll("\\s*\\R\\s*", " "));
        }
        synchronized (System.out) {
            System.out.println(out);
        }
    }

    /** The data file of a path: P.json, P.html, P, then the same for P without its last segment. */
    private static Path find(String path) {
        int slash = path.lastIndexOf('/');
        String[] keys = slash > 0 ? new String[]{path, path.substring(0, slash)} : new String[]{path};
        for (String key : keys) {
            for (Path candidate : new Path[]{dataDir.resolve(key + ".json"), dataDir.resolve(key + ".html"), dataDir.resolve(key)}) {
                if (Files.isRegularFile(candidate)) {
                    return candidate;
                }
            }
        }
        return null;
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (name.endsWith(".pdf")) {
            return "application/pdf";
        } else if (name.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A Directions-style answer: the straight line from origin to destination, driven at 20 km/h. */
    private static String directions(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        double[] from = latLng(params.get("origin"));
        double[] to = latLng(params.get("destination"));
        // Unlike the Google Directions API, which also accepts an address or place id, anything
        // other than two comma-separated numbers gives INVALID_REQUEST here.
        if (from == null || to == null) {
            return "{\"routes\":[],\"status\":\"INVALID_REQUEST\"}";
        }
        // Unlike the real service, which follows roads and honours parameters such as mode, this
        // route is the straight line cut into ROUTE_SEGMENTS equal steps. Its duration assumes a
        // fixed SPEED_KMH, and every parameter but origin and destination is ignored.
        double[][] points = new double[ROUTE_SEGMENTS + 1][];
        for (int i = 0; i <= ROUTE_SEGMENTS; i++) {
            double f = (double) i / ROUTE_SEGMENTS;
            points[i] = new double[]{from[0] + (to[0] - from[0]) * f, from[1] + (to[1] - from[1]) * f};
        }
        String polyline = encode(points);
        long meters = Math.round(haversine(from, to));
        long seconds = Math.round(meters / (SPEED_KMH / 3.6));
        String distance = String.format(Locale.ROOT, "{\"text\":\"%.1f km\",\"value\":%d}", meters / 1000.0, meters);
        String duration = String.format(Locale.ROOT, "{\"text\":\"%s\",\"value\":%d}", durationText(seconds), seconds);
        return "{\"routes\":[{\"legs\":[{\"distance\":" + distance + ",\"duration\":" + duration
                + ",\"steps\":[{\"polyline\":{\"points\":" + jsonString(polyline) + "}}]}],"
                + "\"overview_polyline\":{\"points\":" + jsonString(polyline) + "}}],\"status\":\"OK\"}";
    }

    private static double[] latLng(String value) {
        String[] parts = value == null ? new String[0] : value.trim().split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        return minutes < 60 ? minutes + " mins" : minutes / 60 + " hours " + minutes % 60 + " mins";
    }

    /** Google's encoded polyline format: deltas of lat/lng in 1e-5 degrees, 5-bit chunks + 63. */
    private static String encode(double[][] points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    private static String jsonString(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
