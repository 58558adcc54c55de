/* Stand-in for the push SDK's update server (outside, not to be had), on loopback. */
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
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.DataFormatException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

/**
 * Stand-in for the update server (JDK only) on 127.0.0.3: it serves the files it is given under
 * /AppUpdateServer/files/ with Content-Length and byte ranges (Range: bytes=N-), and records each
 * request line with its Range header and body. It answers the update check
 * (/AppUpdateServer/checkUpdateAction?p=header, body posted): header and body come Base64 of
 * zlib-deflated text; for each item of the body it compares the item's version (swv) with the
 * version of the APK it serves for that package and answers, encoded the same way, one item with
 * the APK's force flag and CHECKE_UPDATE_RESULT 1 and the APK's version, address, size, MD5 and
 * text when it is newer, 0 otherwise. The app list (/AppUpdateServer/appListAction?p=) lists the
 * APKs it serves, by package name, five a page from the header's page=N (from 1), each as an App
 * to install, with its icon when <package>.png is served; a client state report
 * (/AppUpdateServer/clientStateAction?p=) is recorded. Bounded: two worker threads; it stops on
 * close().
 */
public final class UpdateStandIn implements Closeable {
    public static final String ADDRESS = "127.0.0.3";
    public static final String FILES = "/AppUpdateServer/files/";

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private final Map<String, Apk> apks = new ConcurrentSkipListMap<String, Apk>();

    /** One APK the server offers for a package. */
    private static final class Apk {
        final String version;
        final boolean force;
        final String description;
        final String file;
        final byte[] content;

        Apk(String version, boolean force, String description, String file, byte[] content) {
            this.version = version;
            this.force = force;
            this.description = description;
            this.file = file;
            this.content = content;
        }
    }

    private UpdateStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(ADDRESS), port), 4);
        server.createContext(FILES, this::file);
        server.createContext("/AppUpdateServer/checkUpdateAction", this::check);
        server.createContext("/AppUpdateServer/appListAction", this::appList);
        server.createContext("/AppUpdateServer/clientStateAction", this::appList);
        server.setExecutor(pool);
        server.start();
    }

    public static UpdateStandIn start(int port) throws IOException {
        return new UpdateStandIn(port);
    }

    public void serve(String name, byte[] content) {
        files.put(name, content);
    }

    /** Offers the APK as the package's version, forced or not, served as <package>-<version>.apk. */
    public void serveApk(String packageName, String version, boolean force, String description, byte[] apk) {
        String file = packageName + "-" + version + ".apk";
        serve(file, apk);
        apks.put(packageName, new Apk(version, force, description, file, apk));
    }

    /** "METHOD path range=… body" per request received (header and body decoded for a check). */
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

    /** Records the request with its header and body decoded; the line recorded. */
    private String record(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String header = decode(URLDecoder.decode(query.substring(query.indexOf("p=") + 2), "UTF-8"));
        String body = decode(new String(readAll(exchange.getRequestBody()), "UTF-8"));
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " header="
                + header + " body=" + body;
        requests.add(line);
        return line;
    }

    private void appList(HttpExchange exchange) throws IOException {
        Matcher page = Pattern.compile("&page=(\\d+)").matcher(record(exchange));
        int skip = page.find() ? (Integer.parseInt(page.group(1)) - 1) * 5 : 0;
        StringBuilder answer = new StringBuilder("<response><RtnCode>0</RtnCode>");
        if (exchange.getRequestURI().getPath().endsWith("appListAction")) {
            List<Map.Entry<String, Apk>> listed = apks.entrySet().stream().skip(skip).limit(5)
                    .collect(Collectors.toList());
            for (Map.Entry<String, Apk> entry : listed) {
                String address = "http://" + exchange.getRequestHeaders().getFirst("Host") + FILES;
                Apk apk = entry.getValue();
                answer.append("<App><AppName>").append(entry.getKey()).append("</AppName><AppAlias>")
                        .append(entry.getKey()).append("</AppAlias><Version>").append(apk.version)
                        .append("</Version><Force>").append(apk.force ? 1 : 0)
                        .append("</Force><AppUrl>").append(address).append(apk.file).append("</AppUrl><IconUrl>")
                        .append(files.containsKey(entry.getKey() + ".png") ? address + entry.getKey() + ".png" : "")
                        .append("</IconUrl><Description>").append(apk.description).append("</Description><Size>")
                        .append(apk.content.length).append("</Size><Install>1</Install></App>");
            }
        }
        answer(exchange, answer.append("</response>").toString());
    }

    private void check(HttpExchange exchange) throws IOException {
        String request = record(exchange);
        StringBuilder answer = new StringBuilder("<response><SESSIONID>1</SESSIONID>");
        Matcher item = Pattern.compile("<item appAlias=\"([^\"]*)\" swv=\"([^\"]*)\"").matcher(request);
        while (item.find()) {
            Apk apk = apks.get(item.group(1));
            boolean newer = apk != null && newer(apk.version, item.group(2));
            answer.append("<item appAlias=\"").append(item.group(1)).append("\" isnew=\"0\" force=\"")
                    .append(apk != null && apk.force ? 1 : 0).append("\">")
                    .append("<CHECKE_UPDATE_RESULT>").append(newer ? 1 : 0).append("</CHECKE_UPDATE_RESULT>")
                    .append("<SRCVERSION>").append(item.group(2)).append("</SRCVERSION>");
            if (newer) {
                answer.append("<DSTVERSION>").append(apk.version).append("</DSTVERSION>")
                        .append("<DESCRIPTION>").append(apk.description).append("</DESCRIPTION>")
                        .append("<DOWNLOADURL>http://").append(exchange.getRequestHeaders().getFirst("Host"))
                        .append(FILES).append(apk.file).append("</DOWNLOADURL>")
                        .append("<SIZE>").append(apk.content.length).append("</SIZE>")
                        .append("<MD5>").append(md5(apk.content)).append("</MD5>")
                        .append("<UPDATE_TIME>20240101</UPDATE_TIME>");
            }
            answer.append("</item>");
        }
        answer(exchange, answer.append("</response>").toString());
    }

    private static void answer(HttpExchange exchange, String xml) throws IOException {
        byte[] encoded = encode(xml);
        exchange.sendResponseHeaders(200, encoded.length);
        OutputStream out = exchange.getResponseBody();
        out.write(encoded);
        out.close();
    }

    /** Whether version a is above b, comparing their dot-separated numbers in turn. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static String decode(String base64) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(Base64.getDecoder().decode(base64.trim()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && inflater.needsInput()) {
                    throw new IOException("cut deflate stream");
                }
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            throw new IOException(e);
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    private static byte[] encode(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterOutputStream deflate = new DeflaterOutputStream(out);
        deflate.write(text.getBytes("UTF-8"));
        deflate.close();
        return Base64.getEncoder().encode(out.toByteArray());
    }

    private static String md5(byte[] content) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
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
