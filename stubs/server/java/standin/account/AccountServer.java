/*
 * Stand-in for the account SDK's servers (com.zalrelor.uac): a sign-in service is not rebuilt,
 * this plain server only lets the SDK's code run against this machine. It binds 127.0.0.2 only
 * (stubs/hosts points the SDK's hosts there): plain HTTP on port 80 for the logos, HTTPS on port
 * 443, with a certificate made by keytool at start, for the XML protocol, the open API and the
 * account web pages. It keeps its accounts, sessions, codes and tokens in memory and answers
 * from them; start it before a test and stop it after.
 */
package standin.account;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class AccountServer {
    public static final String ADDRESS = "127.0.0.2";
    /** How long a token it issues lasts. */
    public static final long TOKEN_MILLIS = 2 * 3600 * 1000L;

    private static final Pattern FIELD = Pattern.compile("<(\\w+)><!\\[CDATA\\[(.*?)\\]\\]></\\1>", Pattern.DOTALL);

    /** One account: its name, the MD5 of its password, its user id and the nickname it keeps. */
    public static class Account {
        public final String user;
        public final String uid;
        public String pwdMd5;
        public String nickname;
        /** The bound phone: the user name when it is a phone number. */
        public String mobile;
        public int totalScore = 100;
        public int exchangedScore = 0;

        Account(String user, String pwdMd5, String uid) {
            this.user = user;
            this.pwdMd5 = pwdMd5;
            this.uid = uid;
            this.nickname = "nick-" + user;
            this.mobile = user.matches("1\\d{10}") ? user : "";
        }
    }

    /** A token it issued: for which user and app, until when, and its refresh token. */
    static class Grant {
        final String uid;
        final String appId;
        final long expires;
        final String refresh;

        Grant(String uid, String appId, long expires, String refresh) {
            this.uid = uid;
            this.appId = appId;
            this.expires = expires;
            this.refresh = refresh;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Grant> tokens = new HashMap<>();
    private final Set<String> authorized = new HashSet<>();
    private final List<String> stats = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private HttpServer http;
    private HttpsServer https;
    private SSLContext ssl;
    private int lightUsers = 0;

    public static AccountServer start() throws Exception {
        AccountServer server = new AccountServer();
        server.ssl = makeSslContext();
        // another test run on this machine may hold the ports for a while: wait for them, a minute at most
        for (long end = System.currentTimeMillis() + 60000; server.https == null; Thread.sleep(200)) {
            try {
                server.http = server.http != null ? server.http : HttpServer.create(new InetSocketAddress(ADDRESS, 80), 16);
                server.https = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 16);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
        server.https.setHttpsConfigurator(new HttpsConfigurator(server.ssl));
        for (HttpServer s : new HttpServer[] {server.http, server.https}) {
            s.createContext("/", server.handler());
            s.setExecutor(server.pool);
            s.start();
        }
        return server;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    /** Trusts this server's certificate: clients of its HTTPS side use it. */
    public SSLContext sslContext() {
        return ssl;
    }

    public synchronized Account addAccount(String user, String password) {
        Account account = new Account(user, md5(password), uidOf(user));
        accounts.put(user, account);
        return account;
    }

    public synchronized Account account(String user) {
        return accounts.get(user);
    }

    /** The SMS code last sent to a phone number: what the user would read on the phone. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The usage reports received, one JSON object a line. */
    public synchronized List<String> stats() {
        return new ArrayList<>(stats);
    }

    /** Forgets a token, as the server does when it revokes one. */
    public synchronized void revoke(String accessToken) {
        tokens.remove(accessToken);
    }

    private HttpHandler handler() {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        };
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        // the XML protocol carries passwords: it is answered over HTTPS only
        if (path.equals("/UserManage/usermgrnewprofilter/") && ex instanceof HttpsExchange) {
            String request = new String(ungzip(Base64.getMimeDecoder().decode(body)), StandardCharsets.UTF_8);
            String response = answerXml(request);
            send(ex, 200, "application/octet-stream", Base64.getEncoder().encode(gzip(response.getBytes(StandardCharsets.UTF_8))));
        } else if (path.startsWith("/logo/")) {
            send(ex, 200, "image/png", png());
        } else if (path.startsWith("/api/m/") || path.startsWith("/UserManage/get_")) {
            if ("POST".equals(ex.getRequestMethod())) {
                query.putAll(jsonFields(new String(ungzip(body), StandardCharsets.UTF_8)));
            }
            sendJson(ex, openApi(path, query));
        } else if (path.startsWith("/uac/m/statreport/")) {
            synchronized (this) {
                stats.addAll(Arrays.asList(new String(ungzip(body), StandardCharsets.UTF_8).split("\n")));
            }
            sendJson(ex, "{\"rtn_code\":\"0\"}");
        } else if (path.equals("/wap/show_user_info") || path.startsWith("/mobile/") || path.startsWith("/help/")) {
            send(ex, 200, "text/html; charset=utf-8", webPage(path, query).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- the XML protocol: one answer per ProtocolCode ----

    private synchronized String answerXml(String request) {
        String header = request.substring(0, Math.max(0, request.indexOf("<Body>")));
        String code = fields(header).get("ProtocolCode");
        Map<String, String> in = fields(request.substring(header.length()));
        Map<String, String> out = new LinkedHashMap<>();
        int rtn = 0;
        String clientId = in.get("ClientID");
        switch (String.valueOf(code)) {
        case "0905": // app info
            if (empty(clientId)) {
                rtn = 2001;
                break;
            }
            out.put("Appname", "App " + clientId);
            out.put("Appheadimage", "http://usermgr.example/logo/app/" + clientId + ".png");
            out.put("Scopecode", "get_user_info,get_score");
            out.put("Authorize", "1");
            break;
        case "0001": { // login with the MD5 of the password
            Account account = accounts.get(in.get("UserID"));
            if (account == null) {
                rtn = 1102;
            } else if (!account.pwdMd5.equals(in.get("Password"))) {
                rtn = 1103;
            } else {
                String session = newId();
                sessions.put(session, account.uid);
                out.put("UserID", account.uid);
                out.put("Session", session);
            }
            break;
        }
        case "0005": // logout
            rtn = in.get("UserID") != null && in.get("UserID").equals(sessions.remove(in.get("Session"))) ? 0 : 1107;
            break;
        case "0007": { // user info
            Account account = byUid(in.get("UserID"));
            if (account == null) {
                rtn = 1102;
                break;
            }
            out.put("UserName", account.user);
            out.put("NickName", account.nickname);
            out.put("IconUrl", iconUrl(account));
            if (!account.mobile.isEmpty()) {
                out.put("BindPhoneNum", account.mobile);
            }
            break;
        }
        case "0911": // has the user let the app in?
            rtn = byUid(in.get("UserID")) == null ? 2035 : authorized.contains(in.get("UserID") + "/" + clientId) ? 0 : 2034;
            break;
        case "0901": // auth code; giving one is the user's consent
            if (byUid(in.get("UserID")) == null || empty(clientId)) {
                rtn = byUid(in.get("UserID")) == null ? 2035 : 2001;
                break;
            }
            authorized.add(in.get("UserID") + "/" + clientId);
            String authCode = newId();
            codes.put(authCode, new String[] {in.get("UserID"), clientId});
            out.put("Authcode", authCode);
            break;
        case "0903": { // code (or refresh token) for a token
            String[] owner = null;
            if ("refresh_token".equals(in.get("Grantype"))) {
                for (Grant g : tokens.values()) {
                    if (g.refresh.equals(in.get("RefreshToken"))) {
                        owner = new String[] {g.uid, g.appId};
                    }
                }
            } else {
                owner = codes.remove(in.get("Authcode"));
            }
            if (owner == null || !owner[1].equals(clientId)) {
                rtn = 1133;
                break;
            }
            issueToken(owner[0], clientId, out);
            break;
        }
        case "0917": // token at once, for the service's own apps
            if (byUid(in.get("UserID")) == null || empty(clientId)) {
                rtn = byUid(in.get("UserID")) == null ? 2035 : 2001;
                break;
            }
            issueToken(in.get("UserID"), clientId, out);
            break;
        case "0915": { // quick register: the server picks name and password
            String user = "CT" + (100000 + ++lightUsers);
            String password = String.valueOf(100000 + random.nextInt(900000));
            addAccount(user, password);
            out.put("NickName", user);
            out.put("Password", password);
            break;
        }
        case "0003": // register with a phone number and an SMS code sent before
            if (accounts.containsKey(in.get("UserID"))) {
                rtn = 1101;
            } else {
                addAccount(in.get("UserID"), "").pwdMd5 = in.get("Password");
            }
            break;
        case "0017": // SMS code to find the password
        case "0075": // SMS code to register or bind a phone
            smsCodes.put(in.get("UserID"), String.valueOf(100000 + random.nextInt(900000)));
            break;
        case "0073": // check an SMS code
            rtn = in.get("AuthCode") != null && in.get("AuthCode").equals(smsCodes.get(in.get("UserID"))) ? 0 : 1133;
            break;
        case "0077": { // new password after the SMS check
            Account account = accounts.get(in.get("UserID"));
            boolean checked = in.get("InspectCode") != null && in.get("InspectCode").equals(smsCodes.get(in.get("UserID")));
            rtn = account == null ? 1102 : checked ? 0 : 1133;
            if (rtn == 0) {
                account.pwdMd5 = in.get("Password");
            }
            break;
        }
        case "0019": { // change password, signed in
            Account account = byUid(in.get("UserID"));
            rtn = account == null || !account.uid.equals(sessions.get(fields(header).get("Session"))) ? 1107
                    : account.pwdMd5.equals(in.get("OldPassword")) ? 0 : 1112;
            if (rtn == 0) {
                account.pwdMd5 = in.get("NewPassword");
            }
            break;
        }
        case "0919": { // a quick-register account takes a phone number as its name
            Account temp = accounts.get(in.get("TempUid"));
            if (temp == null) {
                temp = byUid(in.get("TempUserID"));
            }
            rtn = temp == null ? 1102 : accounts.containsKey(in.get("UserID")) ? 1101 : 0;
            if (rtn == 0) {
                addAccount(in.get("UserID"), "").pwdMd5 = in.get("Password");
            }
            break;
        }
        default:
            rtn = 4011;
        }
        StringBuilder sb = new StringBuilder("<Message>\n<Header>\n<ProtocolCode><![CDATA[")
                .append(code).append("]]></ProtocolCode>\n</Header>\n<Body>\n<RtnCode>").append(rtn).append("</RtnCode>\n");
        for (Map.Entry<String, String> e : out.entrySet()) {
            sb.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></").append(e.getKey()).append(">\n");
        }
        return sb.append("</Body>\n</Message>\n").toString();
    }

    /** Expiresin is the token's end as epoch milliseconds, the value the SDK stores as its expiry. */
    private void issueToken(String uid, String appId, Map<String, String> out) {
        String token = newId();
        Grant grant = new Grant(uid, appId, System.currentTimeMillis() + TOKEN_MILLIS, newId());
        tokens.put(token, grant);
        out.put("AccessToken", token);
        out.put("RefreshToken", grant.refresh);
        out.put("Expiresin", String.valueOf(grant.expires));
        out.put("OwnId", md5(appId + "/" + uid).substring(0, 16));
    }

    // ---- the open API and the web pages ----

    /** The user a valid token stands for: the token was issued here for that openid and app, and is not over. */
    private synchronized Account tokenUser(Map<String, String> q) {
        Grant grant = tokens.get(q.get("access_token"));
        String appId = q.containsKey("oauth_consumer_key") ? q.get("oauth_consumer_key") : q.get("appid");
        if (grant == null || !grant.uid.equals(q.get("openid")) || !grant.appId.equals(appId)
                || grant.expires <= System.currentTimeMillis()) {
            return null;
        }
        return byUid(grant.uid);
    }

    /** The open API: user info, scores and contact info for a valid token; the exchange rate by app. */
    private synchronized String openApi(String path, Map<String, String> q) {
        if (path.equals("/api/m/score/get_exchange_rate")) {
            return empty(q.get("appid")) ? "{\"rtn_code\":\"2001\"}" : "{\"rtn_code\":\"0\",\"exchange_rate\":\"10\"}";
        }
        Account a = tokenUser(q);
        if (a == null) {
            return path.equals("/UserManage/get_contactinfo") ? "{\"error\":\"2013\"}" : "{\"rtn_code\":\"2013\"}";
        }
        switch (path) {
        case "/UserManage/get_user_info":
            return "{\"rtn_code\":\"0\",\"nickname\":\"" + a.nickname + "\",\"headIconUrl\":\"" + iconUrl(a) + "\"}";
        case "/api/m/user/get_basic_user_info":
            return "{\"rtn_code\":\"0\",\"openid\":\"" + a.uid + "\",\"nickname\":\"" + a.nickname + "\"}";
        case "/api/m/user/get_detail_user_info":
            return "{\"rtn_code\":\"0\",\"openid\":\"" + a.uid + "\",\"nickname\":\"" + a.nickname + "\",\"username\":\""
                    + a.user + "\",\"headIconUrl\":\"" + iconUrl(a) + "\",\"mobile\":\"" + a.mobile + "\"}";
        case "/api/m/score/get_total_score":
            return "{\"rtn_code\":\"0\",\"total_score\":\"" + a.totalScore + "\"}";
        case "/api/m/score/get_detail_score_info":
            return "{\"rtn_code\":\"0\",\"total_score\":\"" + a.totalScore + "\",\"exchanged_score\":\"" + a.exchangedScore
                    + "\",\"exchangable_score\":\"" + (a.totalScore - a.exchangedScore) + "\"}";
        case "/UserManage/get_contactinfo":
            return "{\"error\":\"0\",\"mobile\":\"" + a.mobile + "\",\"email\":\"" + a.user + "@mail.example\"}";
        default:
            return "{\"rtn_code\":\"4011\"}";
        }
    }

    private static String iconUrl(Account a) {
        return "http://usermgr.example/logo/user/" + a.uid + ".png";
    }

    /**
     * The web pages. The account page links back with the outcome; register and find-password
     * show a form, and its answer registers the account or sets its new password, then links back
     * with the account's name and password for the app to sign in with.
     */
    private synchronized String webPage(String path, Map<String, String> q) {
        String callback = q.containsKey("callback") ? q.get("callback") : "auth://auth.example";
        String user = q.get("username");
        String password = q.get("password");
        if (path.equals("/wap/show_user_info")) {
            Account account = tokenUser(q);
            if (account == null) {
                return page("Account", "<a id=\"back\" href=\"" + callback + "?errorcode=2013\">Back</a>");
            }
            return page("Account", "<p>" + account.user + " (" + account.nickname + ")</p>"
                    + "<a id=\"back\" href=\"" + callback + "?rtncode=0&openid=" + account.uid + "\">Back</a> "
                    + "<a id=\"cancel\" href=\"" + callback + "?usercancel=1\">Cancel</a>");
        }
        if (path.startsWith("/help/")) {
            return page("Help", "<p>" + path.substring(6) + "</p>");
        }
        boolean register = path.startsWith("/mobile/register/");
        if (empty(user) || empty(password)) {
            String action = register ? "/mobile/register/" : "/mobile/findpwd/";
            return page(register ? "Register" : "Find password", "<form id=\"form\" action=\"" + action + "\" method=\"get\">"
                    + "<input name=\"username\"><input name=\"password\" type=\"password\">"
                    + "<input type=\"hidden\" name=\"callback\" value=\"" + callback + "\"><input type=\"submit\"></form>");
        }
        if (register == accounts.containsKey(user)) {
            return page("Error", "<a id=\"back\" href=\"" + callback + "?rtncode=" + (register ? 1101 : 1102) + "\">Back</a>");
        }
        if (register) {
            addAccount(user, password);
        } else {
            accounts.get(user).pwdMd5 = md5(password);
        }
        return page("Done", "<a id=\"back\" href=\"" + callback + "?rtncode=0&username=" + user + "&password=" + password + "\">Back</a>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
                + "</body></html>";
    }

    // ---- plumbing ----

    private Account byUid(String uid) {
        for (Account a : accounts.values()) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    private static String uidOf(String user) {
        return String.valueOf(100000000L + (user.hashCode() & 0x7fffffffL) % 900000000L);
    }

    private String newId() {
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty() || s.equals("null");
    }

    private static Map<String, String> fields(String xml) {
        Map<String, String> map = new HashMap<>();
        Matcher m = FIELD.matcher(xml);
        while (m.find()) {
            map.put(m.group(1), m.group(2).replace("]]]]><![CDATA[>", "]]>"));
        }
        return map;
    }

    /** The top-level string fields of a flat JSON object. */
    private static Map<String, String> jsonFields(String json) {
        Map<String, String> map = new HashMap<>();
        Matcher m = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        while (m.find()) {
            map.put(m.group(1), m.group(2));
        }
        return map;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private void sendJson(HttpExchange ex, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
            body = gzip(body);
        }
        send(ex, 200, "application/json", body);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static byte[] png() throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    static byte[] ungzip(byte[] data) throws IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A key pair and self-signed certificate for the HTTPS hosts, made by the JDK's keytool. */
    private static SSLContext makeSslContext() throws Exception {
        File dir = Files.createTempDirectory("standin-account").toFile();
        File store = new File(dir, "server.p12");
        char[] pass = "standin".toCharArray();
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=accounts.example", "-ext",
                "SAN=dns:accounts.example,dns:usermgr.example,dns:passport.example,dns:api.vendor.example",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "standin", "-keypass", "standin")
                .redirectErrorStream(true).start();
        readAll(p.getInputStream());
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            ks.load(in, pass);
        }
        store.delete();
        dir.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context;
    }
}
