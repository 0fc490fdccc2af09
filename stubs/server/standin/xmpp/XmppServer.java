/*
 * Stand-in for JiaoDian's XMPP server (Openfire, domain "openfire", with the JiaoDian plug-in that answers the
 * custom IQ and the androidpn push plug-in) on 127.0.0.1:5222, as far as Smack 3.2.1 in the app uses it:
 * the XML stream with required STARTTLS (a key pair made with the JDK's keytool into target/ on the first start),
 * non-SASL jabber:iq:auth login (plain or digest password) checked against the registered accounts, anonymous
 * login, in-band registration (XEP-0077), an empty roster, presence, chat messages routed between the users'
 * sessions (kept for a user who is offline until his next presence), a second login of the same JID replacing the
 * first (stream error "conflict"), MUC rooms (Muc), the JiaoDian operations of the IQ
 * <notification xmlns="androidpn:iq:notification"> (JiaoDian), and push() for androidpn notifications.
 */
package standin.xmpp;

import standin.StandIns;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class XmppServer implements Runnable {

    static final String DOMAIN = "openfire";
    static final String NOTIFICATION = "androidpn:iq:notification";
    private static final String STANZAS = "urn:ietf:params:xml:ns:xmpp-stanzas";
    private static final String PASSWORD = "standin";

    /** Registered accounts: user name (lower case) -> password. */
    static final Map<String, String> accounts = new ConcurrentHashMap<>();
    static final List<Session> sessions = new CopyOnWriteArrayList<>();
    static final Muc muc = new Muc();
    private static final Map<String, List<String>> offline = new HashMap<>();
    private static final AtomicInteger seq = new AtomicInteger();
    private static JiaoDian jiaodian;
    private static SSLContext tls;
    private static boolean started;

    /** Starts the server once per JVM; a taken port is left to its holder. */
    @Override
    public void run() {
        synchronized (XmppServer.class) {
            if (started) {
                return;
            }
            started = true;
        }
        try {
            final ServerSocket server = new ServerSocket();
            server.bind(new InetSocketAddress(StandIns.HOST, 5222), 50);
            tls = tls();
            jiaodian = new JiaoDian();
            thread(() -> {
                try {
                    while (true) {
                        thread(new Session(server.accept()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (BindException e) {
            System.err.println("stand-in: port 5222 is taken, left to its holder");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The TLS context with the key pair in target/standin-xmpp.p12, made by keytool when it is not there. Each
     * provider is named, none is taken from the JVM's list, whose order a Robolectric test changes (it puts
     * Conscrypt first): the key store and key manager are the JDK's ("SUN", "SunJSSE"), and the TLS itself is a
     * Conscrypt instance of the stand-in's own, which does its crypto natively. (The JDK's SunJSSE would not do:
     * on its first handshake it looks its EC groups up in the JVM's list, where Conscrypt rejects the binary
     * curves.) So the server works whether it starts before a test, inside one, or from exec:java.
     */
    private static SSLContext tls() throws Exception {
        File store = new File("target", "standin-xmpp.p12");
        if (!store.isFile()) {
            store.getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", DOMAIN, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + DOMAIN, "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void thread(Runnable r) {
        Thread t = new Thread(r, "xmpp-standin");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Sends an androidpn notification (what emp.apns receives) to the connected sessions of a user; the message
     * goes GBK-URL-encoded as the client decodes it. Returns how many sessions got it.
     */
    public static int push(String userName, String title, String message, String uri) {
        return sendIq(userName, DOMAIN, "<notification xmlns=\"" + NOTIFICATION + "\"><id>" + seq.incrementAndGet()
                + "</id><apiKey>standin</apiKey><title>" + esc(title) + "</title><message>" + esc(gbk(message))
                + "</message><uri>" + esc(uri) + "</uri></notification>");
    }

    /** Sends an IQ set with the given child to the connected sessions of a user. */
    static int sendIq(String userName, String from, String child) {
        int n = 0;
        for (Session s : sessions) {
            if (s.user != null && s.user.equals(userName)) {
                s.send("<iq type=\"set\" id=\"s" + seq.incrementAndGet() + "\" from=\"" + from + "\" to=\"" + esc(s.jid())
                        + "\">" + child + "</iq>");
                n++;
            }
        }
        return n;
    }

    /** Delivers a stanza to a user's sessions (the one with the resource, if it is there); a message for a known
     *  user without sessions waits for his next presence. */
    static void deliver(String userName, String resource, String xml, boolean keep) {
        List<Session> to = new ArrayList<>();
        for (Session s : sessions) {
            if (s.user != null && s.user.equals(userName)) {
                if (resource != null && resource.equals(s.resource)) {
                    to.clear();
                    to.add(s);
                    break;
                }
                to.add(s);
            }
        }
        for (Session s : to) {
            s.send(xml);
        }
        if (to.isEmpty() && keep && accounts.containsKey(userName)) {
            synchronized (offline) {
                offline.computeIfAbsent(userName, k -> new ArrayList<>()).add(xml);
            }
        }
    }

    static String gbk(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "GBK");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String esc(String s) {
        return s == null ? "" : StringUtils.escapeForXML(s);
    }

    private static String node(String jid) {
        String name = StringUtils.parseName(jid);
        return name.isEmpty() ? null : name.toLowerCase();
    }

    /** One client connection. */
    static final class Session implements Runnable {

        private Socket socket;
        private Writer out;
        private final String id = Integer.toHexString(seq.incrementAndGet() * 7919);
        private boolean secure;
        String user;
        String resource;
        boolean anonymous;

        Session(Socket socket) {
            this.socket = socket;
        }

        String jid() {
            return user + "@" + DOMAIN + "/" + resource;
        }

        @Override
        public void run() {
            try {
                XmlPullParser p = open();
                for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                    if (e == XmlPullParser.END_TAG && p.getDepth() == 1) {
                        break;
                    } else if (e != XmlPullParser.START_TAG) {
                        continue;
                    } else if (p.getDepth() == 1) {
                        send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns:stream=\"http://etherx.jabber.org/streams\""
                                + " xmlns=\"jabber:client\" from=\"" + DOMAIN + "\" id=\"" + id + "\" xml:lang=\"en\" version=\"1.0\">"
                                + "<stream:features>" + (secure ? "" : "<starttls xmlns=\"urn:ietf:params:xml:ns:xmpp-tls\"><required/></starttls>")
                                + "<auth xmlns=\"http://jabber.org/features/iq-auth\"/><register xmlns=\"http://jabber.org/features/iq-register\"/>"
                                + "</stream:features>");
                        continue;
                    }
                    El el = El.read(p);
                    if (!secure && el.name.equals("starttls")) {
                        send("<proceed xmlns=\"urn:ietf:params:xml:ns:xmpp-tls\"/>");
                        SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(socket,
                                socket.getInetAddress().getHostAddress(), socket.getPort(), true);
                        ssl.setUseClientMode(false);
                        ssl.startHandshake();
                        socket = ssl;
                        secure = true;
                        p = open();
                    } else if (!secure) {
                        send("<stream:error><policy-violation xmlns=\"urn:ietf:params:xml:ns:xmpp-streams\"/></stream:error></stream:stream>");
                        break;
                    } else {
                        handle(el);
                    }
                }
            } catch (Exception e) {
                // the connection ends
            } finally {
                close();
            }
        }

        private synchronized XmlPullParser open() throws Exception {
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            XmlPullParser p = new MXParser();
            p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            p.setInput(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            return p;
        }

        synchronized void send(String xml) {
            try {
                out.write(xml);
                out.flush();
            } catch (Exception e) {
                try {
                    socket.close(); // the session's own thread then ends it
                } catch (Exception closed) {
                    // closed already
                }
            }
        }

        private void close() {
            if (sessions.remove(this)) {
                muc.leaveAll(this);
            }
            try {
                socket.close();
            } catch (Exception e) {
                // closed already
            }
        }

        private void handle(El el) {
            String type = el.attr("type");
            String to = el.attr("to");
            El q = el.kids.isEmpty() ? null : el.kids.get(0);
            String ns = q == null ? "" : q.ns;
            boolean iq = el.name.equals("iq");
            if (user == null) {
                if (iq && (ns.equals("jabber:iq:auth") || ns.equals("jabber:iq:register"))) {
                    account(el, q);
                } else if (iq) {
                    error(el, "auth", "not-authorized", 401);
                }
                return;
            }
            el.attrs.put("from", jid());
            if (to != null && node(to) != null && Muc.HOST.equals(StringUtils.parseServer(to))) {
                muc.handle(this, el, q);
            } else if (to != null && node(to) != null) {
                // Presence of any type, subscription requests included, is passed on as it is and
                // kept in no roster, where RFC 6121 servers track subscription state. An IQ for a
                // user with no connected session gets no answer here, where an XMPP server returns
                // an error.
                deliver(node(to), StringUtils.parseResource(to).isEmpty() ? null : StringUtils.parseResource(to), el.toXML(null),
                        el.name.equals("message"));
            } else if (el.name.equals("presence")) {
                if (type == null) {
                    List<String> waiting;
                    synchronized (offline) {
                        waiting = offline.remove(user);
                    }
                    for (String xml : waiting == null ? new ArrayList<String>() : waiting) {
                        send(xml);
                    }
                }
            } else if (!iq || "result".equals(type) || "error".equals(type)) {
                return;
            } else if (ns.equals("jabber:iq:auth") || ns.equals("jabber:iq:register")) {
                account(el, q);
            } else if (ns.equals("jabber:iq:roster")) {
                result(el, "<query xmlns=\"jabber:iq:roster\"/>");
            } else if (ns.equals(NOTIFICATION)) {
                result(el, jiaodian.handle(this, q));
            } else {
                error(el, "cancel", "feature-not-implemented", 501);
            }
        }

        /** jabber:iq:auth (login, anonymous login) and jabber:iq:register (XEP-0077). */
        private void account(El el, El q) {
            boolean get = "get".equals(el.attr("type"));
            String name = q.text("username") == null ? null : q.text("username").trim().toLowerCase();
            String password = q.text("password");
            if (q.ns.equals("jabber:iq:register")) {
                if (get) {
                    result(el, "<query xmlns=\"jabber:iq:register\"><instructions>Choose a user name and password.</instructions>"
                            + "<username/><password/></query>");
                } else if (name == null || !name.matches("[^@/\\s\"&'<>:]+") || password == null || password.isEmpty()) {
                    error(el, "modify", "not-acceptable", 406);
                } else if (name.equals(user) && !anonymous) {
                    accounts.put(name, password); // a new password for one's own account
                    result(el, null);
                } else if (accounts.putIfAbsent(name, password) == null) {
                    result(el, null);
                } else {
                    error(el, "cancel", "conflict", 409);
                }
                return;
            }
            if (user != null) {
                error(el, "cancel", "not-allowed", 405);
            } else if (get) {
                result(el, "<query xmlns=\"jabber:iq:auth\"><username>" + esc(name) + "</username><password/><digest/><resource/></query>");
            } else if (name == null || name.isEmpty()) {
                login("guest" + seq.incrementAndGet(), "s" + id, true, el);
            } else {
                String known = accounts.get(name);
                String digest = q.text("digest");
                if (known != null && (known.equals(password) || digest != null && digest.equalsIgnoreCase(StringUtils.hash(id + known)))) {
                    login(name, q.text("resource") == null ? "Smack" : q.text("resource"), false, el);
                } else {
                    error(el, "auth", "not-authorized", 401);
                }
            }
        }

        private void login(String name, String res, boolean guest, El el) {
            String jid = name + "@" + DOMAIN + "/" + res;
            for (Session s : sessions) {
                if (s.jid().equals(jid)) {
                    s.send("<stream:error><conflict xmlns=\"urn:ietf:params:xml:ns:xmpp-streams\"/></stream:error></stream:stream>");
                    s.close();
                }
            }
            user = name;
            resource = res;
            anonymous = guest;
            sessions.add(this);
            result(el, null);
        }

        void result(El iq, String child) {
            send(reply("result", iq, child));
        }

        void error(El iq, String type, String condition, int code) {
            send(reply("error", iq, "<error code=\"" + code + "\" type=\"" + type + "\"><" + condition + " xmlns=\"" + STANZAS
                    + "\"/></error>"));
        }

        private String reply(String type, El iq, String child) {
            String from = iq.attr("to");
            return "<iq type=\"" + type + "\" id=\"" + esc(iq.attr("id")) + "\"" + (from == null ? "" : " from=\"" + esc(from) + "\"")
                    + (user == null ? "" : " to=\"" + esc(jid()) + "\"") + ">" + (child == null ? "" : child) + "</iq>";
        }
    }

    /** A stanza read into a small tree. */
    static final class El {

        final String name;
        final String ns;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final List<El> kids = new ArrayList<>();
        String text = "";

        El(String name, String ns) {
            this.name = name;
            this.ns = ns;
        }

        static El read(XmlPullParser p) throws Exception {
            El el = new El(p.getName(), p.getNamespace());
            for (int i = 0; i < p.getAttributeCount(); i++) {
                boolean xml = "http://www.w3.org/XML/1998/namespace".equals(p.getAttributeNamespace(i));
                el.attrs.put((xml ? "xml:" : "") + p.getAttributeName(i), p.getAttributeValue(i));
            }
            for (int e = p.next(); e != XmlPullParser.END_TAG; e = p.next()) {
                if (e == XmlPullParser.START_TAG) {
                    el.kids.add(read(p));
                } else if (e == XmlPullParser.TEXT) {
                    el.text += p.getText();
                }
            }
            return el;
        }

        String attr(String key) {
            return attrs.get(key);
        }

        El child(String childName) {
            for (El kid : kids) {
                if (kid.name.equals(childName)) {
                    return kid;
                }
            }
            return null;
        }

        String text(String childName) {
            El kid = child(childName);
            return kid == null ? null : kid.text;
        }

        String toXML(String parentNs) {
            StringBuilder b = new StringBuilder("<").append(name);
            if (!ns.equals(parentNs == null ? "jabber:client" : parentNs)) {
                b.append(" xmlns=\"").append(esc(ns)).append('"');
            }
            for (Map.Entry<String, String> a : attrs.entrySet()) {
                b.append(' ').append(a.getKey()).append("=\"").append(esc(a.getValue())).append('"');
            }
            if (text.isEmpty() && kids.isEmpty()) {
                return b.append("/>").toString();
            }
            b.append('>').append(esc(text));
            for (El kid : kids) {
                b.append(kid.toXML(ns));
            }
            return b.append("</").append(name).append('>').toString();
        }
    }
}
