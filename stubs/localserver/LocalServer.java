// Stand-in for the app's backend server (www, not rebuilt), its S3 bucket, its image CDN and the
// io.jalvato stats host: one JDK HttpServer on 127.0.0.1 at a free port, started in-process by
// LocalServer.get(). Answers are computed from the in-memory State and the request.
//
// Point the app at it with the system properties dokidoki.server = url(), dokidoki.image = url() + "/cdn",
// dokidoki.s3 = url(), jalvato.stats.host = url() + "/jalvato", jalvato.events.url = url() + "/jalvato/events".
//
// Seeded at start (State): six ACTIVE members, uid 101..106 = nicknames F1, F2, F3 (female) and
// M1, M2, M3 (male), e-mail logins f1@dating-app.example ... m3@dating-app.example, password "1234",
// 100 hearts each, already given today's daily hearts, two pictures each (64x64 one-colour JPEGs in the
// bucket as upload/<uid>_<n><stamp>.jpg, served by the CDN as /cdn/<uid>/O<n><stamp>.jpg and T...).
// /config answers State.config; a system property "localserver.config.<key>" overrides one key at each
// request, e.g. -Dlocalserver.config.serverWorking=true (maintenance) or
// -Dlocalserver.config.update_type=force / select.
//
// Envelope of every API answer: success, message ("" unless a popup is meant), errorCode ("0" or a
// code), totalHeartCount when the request carries a session. Sessions: cookie JSESSIONID set at login
// and sign-up; an endpoint that needs one answers errorCode "1" without it (the app then logs in again).
// The JDK server writes header names as "Set-cookie" (first letter capitalised only); the client must
// look the header up ignoring case.
// Endpoint groups register in the constructor: XxxApi.register(this) calls route / routePrefix.
package localserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

public class LocalServer {

    /** One endpoint. It runs synchronized on the state and answers through the call. */
    public interface Handler {
        void handle(Call c) throws Exception;
    }

    private static LocalServer instance;

    public final State state = new State();
    private final HttpServer http;
    private final Map<String, Handler> exact = new HashMap<String, Handler>();
    private final Map<String, Handler> prefixes = new HashMap<String, Handler>();
    private final SecureRandom random = new SecureRandom();

    public static synchronized LocalServer get() {
        if (instance == null) {
            try {
                instance = new LocalServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    private LocalServer() throws IOException {
        AccountApi.register(this);
        Storage.register(this);
        StatsHost.register(this);
        LoungeApi.register(this);
        CardsApi.register(this);
        ChatApi.register(this);
        GamesApi.register(this);
        StoreApi.register(this);
        SettingsApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "localserver");
                t.setDaemon(true);
                return t;
            }
        }));
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                dispatch(ex);
            }
        });
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Answers exactly this path (query aside). */
    public void route(String path, Handler h) {
        exact.put(path, h);
    }

    /** Answers every path starting with prefix; the longest matching prefix wins. */
    public void routePrefix(String prefix, Handler h) {
        prefixes.put(prefix, h);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            Call c = new Call(this, ex);
            Handler h = exact.get(c.path);
            String best = null;
            if (h == null) {
                for (String p : prefixes.keySet()) {
                    if (c.path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
                }
                h = best == null ? null : prefixes.get(best);
            }
            if (h == null) {
                c.send(404, "text/plain", "not found".getBytes("UTF-8"));
            } else {
                synchronized (state) {
                    try {
                        c.findSession();
                        h.handle(c);
                    } catch (NoSession e) {
                        c.fail("1", "");
                    }
                }
            }
            c.flush();
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** Thrown by Call.me() when the request has no known session; answered with errorCode "1". */
    static class NoSession extends RuntimeException {
    }

    /** One request and its answer. */
    public static class Call {
        public final LocalServer server;
        public final State state;
        public final HttpExchange exchange;
        public final String method, path;
        public final byte[] body;
        private final Map<String, String> params = new HashMap<String, String>();
        private State.Member member;
        private int status = 200;
        private String type;
        private byte[] out;

        Call(LocalServer server, HttpExchange ex) throws IOException {
            this.server = server;
            this.state = server.state;
            this.exchange = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            body = readAll(ex.getRequestBody());
            parse(ex.getRequestURI().getRawQuery());
            String ct = header("Content-Type");
            if (ct == null || ct.contains("form-urlencoded")) parse(new String(body, "UTF-8"));
        }

        void findSession() {
            String sid = cookie("JSESSIONID");
            Integer uid = sid == null ? null : state.sessions.get(sid);
            member = uid == null ? null : state.member(uid);
        }

        private void parse(String s) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) != -1) buf.write(b, 0, n);
            return buf.toByteArray();
        }

        /** A form or query parameter, or null. */
        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null ? def : v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String cookie(String name) {
            String all = header("Cookie");
            if (all == null) return null;
            for (String part : all.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
            return null;
        }

        /** The session's member, or null. */
        public State.Member member() {
            return member;
        }

        /** The session's member; without one the call is answered with errorCode "1". */
        public State.Member me() {
            if (member == null) throw new NoSession();
            return member;
        }

        /** Starts a new session for m (Set-Cookie); the answer then carries m's hearts. */
        public void login(State.Member m) {
            String sid = Long.toHexString(server.random.nextLong()) + Long.toHexString(server.random.nextLong());
            state.sessions.put(sid, m.uid);
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
            member = m;
        }

        /** Ends the request's session, if any. */
        public void logout() {
            String sid = cookie("JSESSIONID");
            if (sid != null) state.sessions.remove(sid);
            member = null;
        }

        /** A success envelope to add fields to, then pass to reply. */
        public JSONObject ok() throws Exception {
            return new JSONObject().put("success", true).put("message", "").put("errorCode", "0");
        }

        public void fail(String code, String message) throws Exception {
            reply(new JSONObject().put("success", false).put("message", message).put("errorCode", code));
        }

        public void reply(JSONObject o) throws Exception {
            if (member != null && !o.has("totalHeartCount")) o.put("totalHeartCount", member.hearts);
            send(200, "application/json; charset=utf-8", o.toString().getBytes("UTF-8"));
        }

        public void send(int status, String contentType, byte[] data) {
            this.status = status;
            this.type = contentType;
            this.out = data;
        }

        public Headers responseHeaders() {
            return exchange.getResponseHeaders();
        }

        void flush() throws IOException {
            if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
            boolean empty = out == null || out.length == 0 || method.equals("HEAD");
            exchange.sendResponseHeaders(status, empty ? -1 : out.length);
            if (!empty) {
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        }
    }

    /** A JSON object from key, value pairs. */
    public static JSONObject obj(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }
}
