/* Stand-in for the mall API server (outside, not to be had): answers its endpoints from a catalog file, on loopback. */
package mallapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;

/**
 * Stand-in for the mall's API server, which cannot be had: a small HTTP server on 127.0.0.1:80 and
 * HTTPS server on 127.0.0.1:443 (stubs/hosts points the code's mall hosts here; the HTTPS key is
 * stubs/mall-keystore.p12, which the tests also trust). It answers the endpoints the mall screens
 * call from the catalog stubs/server/resources/mall-catalog.txt, computing pages and channel
 * filters from each request, draws a one-colour PNG for every image URL it hands out, serves a
 * small page for every item URL, and keeps the statistics it is sent. Every request is recorded
 * (see {@link #requests()}).
 *
 * <p>To add an endpoint, write a method {@code Reply name(Request r)} and register it in the
 * constructor with {@code route("/path", this::name)}; a path matches itself and what lies below it.
 *
 * <p>Start: {@code try (MallApiServer server = MallApiServer.start()) { ... }}.
 */
public final class MallApiServer implements AutoCloseable {

    private static final String CATALOG = "/mall-catalog.txt";
    private static final String KEY_STORE = "stubs/mall-keystore.p12";
    private static final String KEY_STORE_PASSWORD = "changeit";
    private static final long BIND_WAIT_MS = 180_000;

    /** What a request asked: its method, path and the parameters of its query and form body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        /**
         * An integer parameter, from the query, or else from the JSON of the form field "static"
         * (the app posts its page and page size there), or else the default.
         */
        public int intParam(String name, int def) {
            String value = params.get(name);
            if (value == null && params.containsKey("static")) {
                Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?(-?\\d+)").matcher(params.get("static"));
                value = m.find() ? m.group(1) : null;
            }
            try {
                return value == null ? def : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** An answer: status, content type and body. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object value) {
            return new Reply(200, "application/json; charset=utf-8",
                    Catalog.json(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One endpoint. */
    public interface Endpoint {
        Reply handle(Request request) throws IOException;
    }

    private final Catalog catalog;
    private final Map<String, Endpoint> routes = new LinkedHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private HttpServer http;
    private HttpsServer https;

    private MallApiServer() throws IOException {
        catalog = Catalog.load(CATALOG);
        route("/api/banner", r -> listAnswer("banner", r));
        route("/api/operation", r -> listAnswer("operation", r));
        route("/api/payment", this::payment);
        route("/api/codetype", this::codetype);
        route("/api/discount", this::discount);
        route("/api/static", this::statistic);
        route("/img/", this::image);
        route("/item/", this::item);
        new KlgEndpoints(catalog).register(this::route);
        new ChannelEndpoints().register(this::route);
    }

    /**
     * Binds 127.0.0.1:80 and :443, waiting up to three minutes while another run holds them. The
     * HTTPS side runs on Conscrypt whenever it starts: the JDK's TLS, taken before Robolectric puts
     * Conscrypt first in line, would meet Conscrypt's EC parameters at its first handshake and fail.
     */
    public static MallApiServer start() throws Exception {
        MallApiServer server = new MallApiServer();
        try {
            server.bind();
        } catch (Exception e) {
            server.close();
            throw e;
        }
        return server;
    }

    /** The requests received so far, each as "METHOD path?query" (the form body is not shown). */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    @Override
    public void close() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        pool.shutdownNow();
    }

    private void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    // ---- endpoints ------------------------------------------------------------------------

    /** {count: all rows, result, <table>: the requested page}. */
    private Reply listAnswer(String table, Request r) {
        List<Map<String, Object>> rows = catalog.table(table);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("count", rows.size());
        out.put("result", true);
        out.put(table, page(rows, r.intParam("page", 1), r.intParam("number", rows.size())));
        return Reply.json(out);
    }

    /** The payment floors: rows grouped by their _group column, one page of groups. */
    private Reply payment(Request r) {
        List<Map<String, Object>> floors = floors(catalog.table("payment"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", true);
        out.put("count", floors.size());
        out.put("payment", page(floors, r.intParam("page", 1), r.intParam("number", floors.size())));
        return Reply.json(out);
    }

    /** Floors of rows grouped by their _group column: {tags: the group's rows}, in file order. */
    static List<Map<String, Object>> floors(List<Map<String, Object>> rows) {
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (Map<String, Object> row : rows) {
            groups.computeIfAbsent((String) row.get("_group"), g -> new ArrayList<>()).add(Catalog.visible(row));
        }
        List<Map<String, Object>> floors = new ArrayList<>();
        for (List<Map<String, Object>> tags : groups.values()) {
            Map<String, Object> floor = new LinkedHashMap<>();
            floor.put("tags", tags);
            floors.add(floor);
        }
        return floors;
    }

    /** The bargain channels, each with the number of goods it holds now. */
    private Reply codetype(Request r) {
        List<Map<String, Object>> channels = new ArrayList<>();
        for (Map<String, Object> row : catalog.table("codetype")) {
            Map<String, Object> channel = new LinkedHashMap<>(row);
            channel.put("num", String.valueOf(goodsOf((String) row.get("type")).size()));
            channels.add(channel);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", true);
        out.put("count", channels.size());
        out.put("codetype", channels);
        return Reply.json(out);
    }

    /** discount?page=&num=&codetype=: one page of one channel's goods. */
    private Reply discount(Request r) {
        List<Map<String, Object>> goods = goodsOf(String.valueOf(r.intParam("codetype", 0)));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("total", goods.size());
        out.put("result", true);
        out.put("discountgood", page(goods, r.intParam("page", 1), r.intParam("num", 6)));
        return Reply.json(out);
    }

    /** static?identity=&url=&catetype=: a tap the app reports; it is kept in the request log. */
    private Reply statistic(Request r) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", r.params.containsKey("identity"));
        return Reply.json(out);
    }

    /** /img/NAME.png[?width=&height=]: a plain square in a colour of its own name. */
    private Reply image(Request r) throws IOException {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        int width = Math.max(1, Math.min(800, r.intParam("width", 240)));
        int height = Math.max(1, Math.min(800, r.intParam("height", 240)));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.55f, 0.85f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    /** /item/ID: a page naming the catalog entry of that identity (or pid). */
    private Reply item(Request r) {
        String id = r.path.substring(r.path.lastIndexOf('/') + 1);
        for (List<Map<String, Object>> rows : catalog.tables()) {
            for (Map<String, Object> row : rows) {
                if (id.equals(row.get("identity")) || id.equals(row.get("pid"))) {
                    Object title = row.containsKey("title") ? row.get("title") : row.get("name");
                    String page = "<html><head><title>" + title + "</title></head><body><h1>" + title
                            + "</h1><p>" + id + "</p></body></html>";
                    return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return new Reply(404, "text/plain", "no such item".getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers --------------------------------------------------------------------------

    /** The goods of a bargain channel: type 0 is every channel, the others match by name. */
    private List<Map<String, Object>> goodsOf(String type) {
        String name = null;
        for (Map<String, Object> channel : catalog.table("codetype")) {
            if (type.equals(channel.get("type"))) {
                name = (String) channel.get("name");
            }
        }
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Map<String, Object> row : catalog.table("discount")) {
            if ("0".equals(type) || row.get("category_name").equals(name)) {
                goods.add(row);
            }
        }
        return goods;
    }

    /** Page number (counted from 1; 0 is taken as the first) of size rows, server-only columns dropped. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, int page, int size) {
        List<Map<String, Object>> out = new ArrayList<>();
        int from = Math.max(page - 1, 0) * Math.max(size, 0);
        for (int i = from; i < rows.size() && i < from + size; i++) {
            out.add(Catalog.visible(rows.get(i)));
        }
        return out;
    }

    // ---- HTTP -----------------------------------------------------------------------------

    private void bind() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        long deadline = System.currentTimeMillis() + BIND_WAIT_MS;
        while (true) {
            try {
                http = HttpServer.create(new InetSocketAddress(loopback, 80), 16);
                https = HttpsServer.create(new InetSocketAddress(loopback, 443), 16);
                break;
            } catch (BindException e) {
                // another run holds a port: let go of both and try again
                if (http != null) {
                    http.stop(0);
                    http = null;
                }
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[] {http, https}) {
            for (Map.Entry<String, Endpoint> route : routes.entrySet()) {
                server.createContext(route.getKey(), exchange -> serve(exchange, route.getValue()));
            }
            server.setExecutor(pool);
            server.start();
        }
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("javax.net.ssl.trustStore", KEY_STORE);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keys.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, KEY_STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void serve(HttpExchange exchange, Endpoint endpoint) throws IOException {
        try {
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(query, params);
            byte[] body = readAll(exchange.getRequestBody());
            if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            Reply reply;
            try {
                reply = endpoint.handle(new Request(exchange.getRequestMethod(), path, params));
            } catch (RuntimeException e) {
                reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } finally {
            exchange.close();
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                into.put(key, value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
