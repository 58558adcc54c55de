/* Stand-in for the push SDK's XMPP server (outside, not to be had), on loopback. */
package standin;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the push server: a small XMPP server (JDK only) on 127.0.0.3 that speaks the push
 * SDK's protocol. It opens the stream with no TLS or SASL features, gives each registering device
 * a client id that it keeps, accepts the login (jabber:iq:auth) of a client id it gave, answers
 * tag, ping, confirm and unregister queries, records every query it receives, and pushes a
 * notification IQ to the connected clients when asked. Bounded: four connections at a time, each
 * closed after seven minutes without data: the SDK's keep-alive (PUSH_KEEP_ALIVE_INTERVAL, three
 * minutes) checks once an interval and pings only when a whole interval has passed since it last
 * sent, so a live client can be quiet for up to two intervals; it stops on close().
 */
public final class XmppStandIn implements Closeable {
    public static final String ADDRESS = "127.0.0.3";
    public static final String DOMAIN = "push.coolmall.test";
    private static final int MAX_CONNECTIONS = 4;
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"");

    private final ServerSocket server;
    private final ExecutorService pool = Executors.newFixedThreadPool(MAX_CONNECTIONS + 1);
    private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
    private final List<String> received = new CopyOnWriteArrayList<String>();
    private final Map<String, String> clients = new ConcurrentHashMap<String, String>();
    private final AtomicInteger counter = new AtomicInteger();

    private XmppStandIn(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(ADDRESS), port), MAX_CONNECTIONS);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        });
    }

    public static XmppStandIn start(int port) throws IOException {
        return new XmppStandIn(port);
    }

    /** What clients sent: "namespace content" per query, "presence type" per presence. */
    public List<String> received() {
        return new ArrayList<String>(received);
    }

    /** Waits up to timeoutMillis for a received query of this namespace and returns it, or null. */
    public String await(String namespace, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            for (String r : received) {
                if (r.startsWith(namespace + " ")) {
                    return r;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** The client ids given so far. */
    public List<String> clientIds() {
        return new ArrayList<String>(clients.values());
    }

    public int connections() {
        return sessions.size();
    }

    /** Sends a set IQ holding this child element to every connected client. */
    public void push(String childXml) throws IOException {
        String iq = "<iq type=\"set\" id=\"push" + counter.incrementAndGet() + "\" from=\"" + DOMAIN + "\">"
                + childXml + "</iq>";
        for (Session s : sessions) {
            s.send(iq);
        }
    }

    /** Drops every connection as a failing network would. */
    public void dropConnections() {
        for (Session s : sessions) {
            s.close();
        }
    }

    @Override
    public void close() {
        try {
            server.close();
        } catch (IOException e) {
            // closing anyway
        }
        dropConnections();
        pool.shutdownNow();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                if (sessions.size() >= MAX_CONNECTIONS) {
                    socket.close();
                    continue;
                }
                final Session session = new Session(socket);
                sessions.add(session);
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        session.serve();
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private final class Session {
        private final Socket socket;
        private Writer out;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            socket.setSoTimeout(7 * 60000);
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized void send(String xml) throws IOException {
            out.write(xml);
            out.flush();
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // closed
            }
        }

        /** Splits the stream into its top-level stanzas and answers each. */
        void serve() {
            try {
                Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
                StringBuilder stanza = new StringBuilder();
                int depth = 0;
                int c;
                while ((c = in.read()) != -1) {
                    if (c != '<') {
                        if (depth > 0) {
                            stanza.append((char) c);
                        }
                        continue;
                    }
                    String tag = readTag(in);
                    if (tag.startsWith("<?")) {
                        continue;
                    }
                    if (tag.startsWith("<stream:stream")) {
                        send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client'"
                                + " xmlns:stream='http://etherx.jabber.org/streams' id='s" + counter.incrementAndGet()
                                + "' from='" + DOMAIN + "' version='1.0'><stream:features></stream:features>");
                        continue;
                    }
                    if (tag.startsWith("</stream:stream")) {
                        send("</stream:stream>");
                        break;
                    }
                    stanza.append(tag);
                    if (tag.startsWith("</")) {
                        depth--;
                    } else if (!tag.endsWith("/>")) {
                        depth++;
                    }
                    if (depth == 0) {
                        answer(stanza.toString());
                        stanza.setLength(0);
                    }
                }
            } catch (Exception e) {
                // the client went away or the stream broke: end the session
            } finally {
                close();
            }
        }

        private String readTag(Reader in) throws IOException {
            StringBuilder tag = new StringBuilder("<");
            char quote = 0;
            int c;
            while ((c = in.read()) != -1) {
                tag.append((char) c);
                if (quote != 0) {
                    if (c == quote) {
                        quote = 0;
                    }
                } else if (c == '"' || c == '\'') {
                    quote = (char) c;
                } else if (c == '>') {
                    break;
                }
            }
            return tag.toString();
        }

        private void answer(String xml) throws Exception {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            String id = root.getAttribute("id");
            if ("presence".equals(root.getNodeName())) {
                received.add("presence " + root.getAttribute("type"));
                return;
            }
            if (!"iq".equals(root.getNodeName()) || "result".equals(root.getAttribute("type"))
                    || "error".equals(root.getAttribute("type"))) {
                return;
            }
            Element query = firstChild(root);
            String namespace = query == null ? "" : query.getAttribute("xmlns");
            Element content = query == null ? null : child(query, "content");
            String text = content != null ? content.getTextContent() : query == null ? "" : query.getTextContent();
            received.add(namespace + " " + text);
            Map<String, String> fields = fields(text);
            if ("jabber:iq:register".equals(namespace)) {
                String key = fields.get("appId") + "/" + fields.get("deviceId");
                String clientId = clients.get(key);
                if (clientId == null) {
                    clientId = "client" + counter.incrementAndGet();
                    clients.put(key, clientId);
                }
                send("<iq type='result' id='" + id + "'><query xmlns='jabber:iq:register'><clientId>" + clientId
                        + "</clientId></query></iq>");
            } else if ("jabber:iq:auth".equals(namespace) && !clients.containsValue(String.valueOf(fields.get("clientId")))) {
                send("<iq type='error' id='" + id + "'><error code='401' type='auth'><not-authorized"
                        + " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
            } else {
                if ("jabber:iq:unregister".equals(namespace)) {
                    clients.values().remove(fields.get("clientId"));
                }
                send("<iq type='result' id='" + id + "'/>");
            }
        }

        private Element firstChild(Element e) {
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    return (Element) n;
                }
            }
            return null;
        }

        private Element child(Element e, String name) {
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && name.equals(n.getNodeName())) {
                    return (Element) n;
                }
            }
            return null;
        }

        private Map<String, String> fields(String json) {
            Map<String, String> map = new ConcurrentHashMap<String, String>();
            Matcher m = FIELD.matcher(json);
            while (m.find()) {
                map.put(m.group(1), m.group(2));
            }
            return map;
        }
    }
}
