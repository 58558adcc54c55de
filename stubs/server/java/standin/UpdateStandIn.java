package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the update server (JDK only) on 127.0.0.3: it serves the files it is given under
 * /AppUpdateServer/files/ with Content-Length and byte ranges (Range: bytes=N-), and records each
 * request line with its Range header and body. Bounded: two worker threads; it stops on close().
 */
public final class UpdateStandIn implements Closeable {
    public static final String ADDRESS = "127.0.0.3";
    public static final String FILES = "/AppUpdateServer/files/";

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final List<String> requests = new CopyOnWriteArrayList<String>();

    private UpdateStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(ADDRESS), port), 4);
        server.createContext(FILES, this::file);
        server.setExecutor(pool);
        server.start();
    }

    public static UpdateStandIn start(int port) throws IOException {
        return new UpdateStandIn(port);
    }

    public void serve(String name, byte[] content) {
        files.put(name, content);
    }

    /** "METHOD path range=… body" per request received. */
    public List<String> requests() {
        return requests;
    }

    @Override
    public void close() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void file(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " range=" + range
                + " " + new String(readAll(exchange.getRequestBody()), "UTF-8"));
        byte[] content = files.get(exchange.getRequestURI().getPath().substring(FILES.length()));
        if (content == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int from = 0;
        if (range != null && range.toLowerCase().startsWith("bytes=")) {
            String start = range.substring(6, range.indexOf('-'));
            from = start.isEmpty() ? 0 : Integer.parseInt(start.trim());
        }
        if (from > content.length) {
            exchange.sendResponseHeaders(416, -1);
            exchange.close();
            return;
        }
        if (from > 0) {
            exchange.getResponseHeaders().add("Content-Range",
                    "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, content.length - from);
        OutputStream out = exchange.getResponseBody();
        out.write(content, from, content.length - from);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
