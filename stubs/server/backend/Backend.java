// Part of the back-end stand-in (stubs/server) used by the tests and the start example:
// a small HTTP server on 127.0.0.1 that answers the app's SOAP calls from real state.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The back-end stand-in. It serves
 * <ul>
 * <li>POST /RMIF2/&lt;Endpoint&gt;.asmx: SOAP 1.1 calls, dispatched by the local name of the Body's
 * first element to the handler registered for that method on that endpoint;</li>
 * <li>GET /RMS/DownloadAttachment.aspx?GUID=.. (also with PreViewImage=Y): stored file bytes.</li>
 * </ul>
 * Replies are ASP.NET style: {@code <MethodResponse xmlns=NS><MethodResult>v0</MethodResult>
 * <Name1>v1</Name1>...</MethodResponse>}. A SOAP Fault is never sent: an unknown method, or a
 * handler that throws, gets HTTP 500 with a plain message.
 *
 * Use: {@code Backend b = new Backend(0); b.start(); ... b.baseUrl(); b.state(); b.outbox();
 * b.stop();} and point the app at it with the system property {@code rmif.server=b.baseUrl()}.
 */
public final class Backend {

    public static final String NAMESPACE = "http://mmp.meichis.com/DataInterface/";

    // The six endpoints (file names under /RMIF2/, without ".asmx").
    public static final String LOGIN = "UserLogin";
    public static final String RMIF = "RMIFService";
    public static final String EBMIF = "EBMIFService";
    public static final String NOTICE = "NoticeService";
    public static final String VCIF = "VCIFService";
    public static final String UPDATE = "EBMUpdateService";

    public static final String DOWNLOAD_PATH = "/RMS/DownloadAttachment.aspx";

    /** A method's implementation: the reply's elements in order (an empty string → empty element). */
    public interface Handler {
        List<String> call(Request r) throws Exception;
    }

    /**
     * Thrown by a handler (or by {@link Request#session()}) to answer at once with these elements,
     * e.g. {@code throw new Backend.Reply("-100")}.
     */
    public static final class Reply extends Exception {
        public final List<String> values;

        public Reply(String... values) {
            super(String.join(",", values), null, false, false);
            this.values = List.of(values);
        }
    }

    private static final class Registered {
        final String endpoint;
        final Handler handler;
        final String[] names;

        Registered(String endpoint, Handler handler, String[] names) {
            this.endpoint = endpoint;
            this.handler = handler;
            this.names = names;
        }
    }

    private static final Gson GSON = new Gson();

    private final State state;
    private final Map<String, Registered> handlers = new HashMap<>();
    private final int requestedPort;
    private HttpServer server;
    private ExecutorService executor;
    private final AtomicInteger busy = new AtomicInteger();
    private volatile long lastCall;
    /** Prints one line per call when true (the main program sets it; -Dbackend.log=true too). */
    public volatile boolean log = Boolean.getBoolean("backend.log");

    /** A stand-in on this port (0 = a free one) with the state seeded from data.json. */
    public Backend(int port) {
        this(port, State.load());
    }

    public Backend(int port, State state) {
        this.requestedPort = port;
        this.state = state;
        registerServices();
    }

    /** Each domain adds its methods here. */
    private void registerServices() {
        AccountService.register(this);
        VerifyService.register(this);
        MemberService.register(this);
        NoticeService.register(this);
        MiscService.register(this);
        PointsService.register(this);
        StockService.register(this);
        RetailerService.register(this);
    }

    /**
     * Registers a method served on an endpoint (one of the constants above). {@code names} name the
     * reply's elements in order; missing ones default to {@code <Method>Result} for the first and
     * {@code Out1}, {@code Out2}, ... for the rest. A second registration of a method replaces it.
     */
    public void register(String endpoint, String method, Handler handler, String... names) {
        handlers.put(method, new Registered(endpoint, handler, names));
    }

    public boolean isRegistered(String method) {
        return handlers.containsKey(method);
    }

    public State state() {
        return state;
    }

    /** A copy of the SMS outbox, oldest first. */
    public List<State.Sms> outbox() {
        synchronized (state) {
            return state.outbox();
        }
    }

    /** The code of the latest message sent to this mobile, or null. */
    public String lastCode(String mobile) {
        List<State.Sms> all = outbox();
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).Mobile != null && all.get(i).Mobile.equals(mobile))
                return all.get(i).Code;
        return null;
    }

    /** Sets the version GetRMAPKVersion reports. */
    public void setAppVersion(int version) {
        synchronized (state) {
            state.setAppVersion(version);
        }
    }

    public synchronized Backend start() throws IOException {
        if (server != null)
            return this;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/RMIF2/", tracked(this::serveSoap));
        server.createContext(DOWNLOAD_PATH, tracked(this::serveDownload));
        server.createContext("/", ex -> plain(ex, 404, "not found: " + ex.getRequestURI().getPath()));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return this;
    }

    private HttpHandler tracked(HttpHandler handler) {
        return ex -> {
            busy.incrementAndGet();
            try {
                // The server closes a connection the client asked to close; saying so keeps the
                // client from putting it back in its keep-alive cache for the next call.
                if ("close".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Connection")))
                    ex.getResponseHeaders().set("Connection", "close");
                handler.handle(ex);
            } finally {
                lastCall = System.currentTimeMillis();
                busy.decrementAndGet();
            }
        };
    }

    /** True when no call is being served and none has ended in the last {@code ms} milliseconds. */
    public boolean quiet(long ms) {
        return busy.get() == 0 && System.currentTimeMillis() - lastCall > ms;
    }

    public synchronized void stop() {
        if (server == null)
            return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", the value for the system property rmif.server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The URL prefix the app appends a GUID to (GetAttachmentDownloadURL). */
    public String downloadUrl() {
        return baseUrl() + DOWNLOAD_PATH + "?GUID=";
    }

    // ---------- SOAP ----------

    /** One call: its method, parameters by local name (null for xsi:nil), and helpers. */
    public final class Request {
        public final String endpoint;
        public final String method;
        public final Map<String, String> params;

        Request(String endpoint, String method, Map<String, String> params) {
            this.endpoint = endpoint;
            this.method = method;
            this.params = Collections.unmodifiableMap(params);
        }

        public Backend backend() {
            return Backend.this;
        }

        public State state() {
            return state;
        }

        public boolean has(String name) {
            return params.get(name) != null;
        }

        /** The parameter's text, or null when absent or nil. */
        public String str(String name) {
            return params.get(name);
        }

        /** An int parameter; throws IllegalArgumentException when absent or not an integer. */
        public int num(String name) {
            String v = params.get(name);
            if (v == null)
                throw new IllegalArgumentException(method + ": missing int parameter " + name);
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(method + ": " + name + " is not an int: " + v);
            }
        }

        public int num(String name, int orElse) {
            try {
                return num(name);
            } catch (IllegalArgumentException e) {
                return orElse;
            }
        }

        /** A float sent as text (e.g. "120.0"); throws IllegalArgumentException when malformed. */
        public float flt(String name) {
            String v = params.get(name);
            if (v == null)
                throw new IllegalArgumentException(method + ": missing number parameter " + name);
            try {
                return Float.parseFloat(v.trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(method + ": " + name + " is not a number: " + v);
            }
        }

        /** The session of the AuthKey parameter, or null. */
        public State.Session sessionOrNull() {
            return state.session(str("AuthKey"));
        }

        /** The session of the AuthKey parameter; an unknown one answers "-100" (session lost). */
        public State.Session session() throws Reply {
            State.Session s = sessionOrNull();
            if (s == null)
                throw new Reply("-100");
            return s;
        }

        /** The logged-in account (password and UserInfo); "-100" when there is no session. */
        public State.Account account() throws Reply {
            State.Account a = state.account(session().UserName);
            if (a == null)
                throw new Reply("-100");
            return a;
        }

        /** The logged-in user's ClientID. */
        public int clientId() throws Reply {
            return account().Info.getClientID();
        }

        private State.DeviceKey key() throws Reply {
            State.DeviceKey k = state.deviceKey(session().DeviceCode);
            if (k == null)
                throw new Reply("-1002");
            return k;
        }

        /** AES of the text with the session device's current key. */
        public String aes(String plain) throws Exception {
            State.DeviceKey k = key();
            return Crypto.aesEncrypt(k.Key, k.IV, plain);
        }

        /** AES of the object's JSON (Gson, nulls omitted). */
        public String aesJson(Object value) throws Exception {
            return aes(GSON.toJson(value));
        }

        /** The AES-decrypted parameter; null when absent, empty or not decryptable. */
        public String decrypt(String name) throws Reply {
            String v = str(name);
            if (State.isEmpty(v))
                return null;
            State.DeviceKey k = key();
            try {
                return Crypto.aesDecrypt(k.Key, k.IV, v);
            } catch (Exception e) {
                return null;
            }
        }

        /** The URL prefix for downloads: baseUrl() + "/RMS/DownloadAttachment.aspx?GUID=". */
        public String downloadUrl() {
            return Backend.this.downloadUrl();
        }
    }

    public static Gson gson() {
        return GSON;
    }

    private void serveSoap(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.endsWith(".asmx")) {
                plain(ex, 404, "not found: " + path);
                return;
            }
            String endpoint = path.substring("/RMIF2/".length(), path.length() - ".asmx".length());
            if (!List.of(LOGIN, RMIF, EBMIF, NOTICE, VCIF, UPDATE).contains(endpoint)) {
                plain(ex, 404, "no such endpoint: " + path);
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                plain(ex, 405, "SOAP endpoints take POST");
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> params = new LinkedHashMap<>();
            String method;
            try {
                method = parse(body, params);
            } catch (Exception e) {
                plain(ex, 400, "cannot parse the SOAP request: " + e);
                return;
            }
            Registered reg = handlers.get(method);
            if (reg == null) {
                plain(ex, 500, "unknown method " + method);
                return;
            }
            if (!reg.endpoint.equals(endpoint)) {
                plain(ex, 500, "method " + method + " is served by /RMIF2/" + reg.endpoint + ".asmx, not " + path);
                return;
            }
            Request r = new Request(endpoint, method, params);
            List<String> values;
            try {
                synchronized (state) {
                    values = reg.handler.call(r);
                }
            } catch (Reply reply) {
                values = reply.values;
            } catch (Exception e) {
                System.err.println("[backend] " + method + " failed: " + e);
                e.printStackTrace();
                plain(ex, 500, method + " failed: " + e);
                return;
            }
            if (log)
                System.out.println("[backend] " + endpoint + "." + method + " " + params.keySet() + " -> "
                        + abbreviate(values));
            byte[] out = envelope(method, reg.names, values).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    private static String abbreviate(List<String> values) {
        List<String> a = new ArrayList<>();
        for (String v : values)
            a.add(v == null ? "nil" : v.length() > 40 ? v.substring(0, 40) + "..." : v);
        return a.toString();
    }

    /** Fills params (local name → text, null for nil) and returns the method's local name. */
    static String parse(byte[] body, Map<String, String> params) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setExpandEntityReferences(false);
        f.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(null);
        Document doc = b.parse(new ByteArrayInputStream(body));
        Element env = doc.getDocumentElement();
        if (!"Envelope".equals(env.getLocalName()))
            throw new IllegalArgumentException("no SOAP Envelope");
        Element bodyEl = null;
        for (Element e : children(env))
            if ("Body".equals(e.getLocalName()))
                bodyEl = e;
        if (bodyEl == null)
            throw new IllegalArgumentException("no SOAP Body");
        List<Element> calls = children(bodyEl);
        if (calls.isEmpty())
            throw new IllegalArgumentException("empty SOAP Body");
        Element call = calls.get(0);
        for (Element p : children(call))
            params.put(p.getLocalName(), isNil(p) ? null : p.getTextContent());
        return call.getLocalName();
    }

    private static boolean isNil(Element e) {
        String xsi = XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI;
        return "true".equals(e.getAttributeNS(xsi, "nil")) || "true".equals(e.getAttributeNS(xsi, "null"));
    }

    private static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE)
                list.add((Element) n);
        return list;
    }

    static String envelope(String method, String[] names, List<String> values) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
          .append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"")
          .append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
          .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>")
          .append('<').append(method).append("Response xmlns=\"").append(NAMESPACE).append("\">");
        for (int i = 0; i < values.size(); i++) {
            String name = i < names.length ? names[i] : i == 0 ? method + "Result" : "Out" + i;
            String v = values.get(i);
            if (v == null)
                sb.append('<').append(name).append(" xsi:nil=\"true\"/>");
            else
                sb.append('<').append(name).append('>').append(escape(v)).append("</").append(name).append('>');
        }
        sb.append("</").append(method).append("Response></soap:Body></soap:Envelope>");
        return sb.toString();
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // ---------- downloads ----------

    private void serveDownload(HttpExchange ex) throws IOException {
        try {
            if (!"GET".equals(ex.getRequestMethod()) && !"HEAD".equals(ex.getRequestMethod())) {
                plain(ex, 405, "downloads take GET");
                return;
            }
            String guid = query(ex.getRequestURI().getRawQuery()).get("GUID");
            State.Blob blob;
            synchronized (state) {
                blob = state.file(guid);
            }
            if (blob == null) {
                plain(ex, 404, "no attachment " + guid);
                return;
            }
            if (log)
                System.out.println("[backend] download " + guid + " (" + blob.bytes.length + " bytes)");
            ex.getResponseHeaders().set("Content-Type", contentType(blob.ext));
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(200, head ? -1 : blob.bytes.length);
            if (!head)
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(blob.bytes);
                }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null)
            return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String contentType(String ext) {
        switch (ext == null ? "" : ext.toLowerCase()) {
            case "png": return "image/png";
            case "jpg":
            case "jpeg": return "image/jpeg";
            case "apk": return "application/vnd.android.package-archive";
            case "mp4": return "video/mp4";
            default: return "application/octet-stream";
        }
    }

    private static void plain(HttpExchange ex, int status, String message) throws IOException {
        byte[] b = (message + "\n").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    // ---------- standalone ----------

    /** Runs the stand-in alone: {@code Backend [port]} (default 8090) until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Backend b = new Backend(port);
        b.log = true;
        b.start();
        System.out.println("Back-end stand-in listening on " + b.baseUrl()
                + "  (start the app with -Drmif.server=" + b.baseUrl() + ")");
        Thread.currentThread().join();
    }
}
