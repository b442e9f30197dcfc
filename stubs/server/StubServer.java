/*
 * Stand-in for the app's backend (Urls.WEB_ULR, setting web.url) and for the T600 trips gateway (setting ubi.url,
 * served here at /ioc): neither can be had, since the backend is a vehicle cloud that commands cars. This is a plain
 * HTTP server on 127.0.0.1 that answers every request the app makes (shared/ENDPOINTS.md) from the state it keeps,
 * seeded from stubs/server/seed.json; the answers live in Backend.
 *
 * Start: java -cp <classes>:<fastjson jar> [-Dstub.port=17107] server.StubServer
 * Tests and the launcher call StubServer.start(port) in their own JVM and set web.url=url(), ubi.url=url()+"ioc".
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    private final HttpServer mServer;
    private final List<String[]> mPatterns = new ArrayList<String[]>();
    private final List<Handler> mHandlers = new ArrayList<Handler>();
    private final Backend mBackend = new Backend();

    /** One route's answer: a JSONObject is sent as JSON, a Reply as it is. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private StubServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::exchange);
        mBackend.routes(this);
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.mServer.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The state the answers come from (seed.json as loaded, then changed by requests): a test may set up its case. */
    public JSONObject state() {
        return mBackend.mSeed;
    }

    /** The state kept for a vehicle, for a test to see what reached it. */
    public JSONObject vehicle(String vin) {
        return mBackend.vehicle(vin);
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) {
        StubServer server = start(Integer.parseInt(System.getProperty("stub.port", "17107")));
        System.out.println("stub server at " + server.url());
    }

    /** Adds a route such as "vehicles/{uid}/{vin}/status"; {name} takes one path segment. */
    void on(String pattern, Handler handler) {
        mPatterns.add(pattern.split("/"));
        mHandlers.add(handler);
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        Req req = null;
        try {
            req = new Req(ex);
            Object answer = dispatch(req);
            reply = answer == null ? Reply.text(404, "no route for " + req.path)
                    : answer instanceof Reply ? (Reply) answer : Reply.json(answer);
        } catch (Backend.Fail f) {
            reply = Reply.json(req != null && req.path.equals("ioc") ? Backend.obj("resultcode", "9999", "message", f.getMessage())
                    : Backend.fail(f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, e.toString());
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        // no connection outlives its reply: a server started anew (as each test does) leaves the app no stale one
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private Object dispatch(Req r) throws Exception {
        String[] segs = r.path.split("/");
        for (int i = 0; i < mPatterns.size(); i++) {
            String[] p = mPatterns.get(i);
            if (p.length != segs.length) {
                continue;
            }
            Map<String, String> vars = new HashMap<String, String>();
            boolean match = true;
            for (int j = 0; j < p.length && match; j++) {
                if (p[j].startsWith("{")) {
                    vars.put(p[j].substring(1, p[j].length() - 1), segs[j]);
                } else {
                    match = p[j].equals(segs[j]);
                }
            }
            if (match) {
                r.vars = vars;
                return mHandlers.get(i).handle(r);
            }
        }
        return null;
    }

    /** A request: its path (repeated slashes collapsed), path variables, and every parameter of body and query. */
    static class Req {
        final String path;
        final String base;
        final String header;
        final JSONObject p = new JSONObject();
        final Map<String, byte[]> files = new HashMap<String, byte[]>();
        Map<String, String> vars;

        Req(HttpExchange ex) throws IOException {
            // A request line "//vehicles/…" parses as an authority, so the path is taken from the whole text.
            String raw = ex.getRequestURI().getScheme() != null ? ex.getRequestURI().getRawPath()
                    : ex.getRequestURI().toString().replaceAll("[?#].*", "");
            path = URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8").replaceAll("/+", "/").replaceAll("^/|/$", "");
            base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            header = ex.getRequestHeaders().getFirst("header");
            form(ex.getRequestURI().getRawQuery());
            byte[] body = read(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.startsWith("multipart/")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                form(text);
            } else if (text.startsWith("{")) {
                p.putAll(JSON.parseObject(text));
            }
        }

        String v(String name) {
            return vars.get(name);
        }

        String s(String key) {
            return p.getString(key);
        }

        private void form(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        /** Keeps each file part's bytes and each plain part's text under its form name. */
        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + boundary.replace("\"", ""))) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (head < 0 || name < 0 || name > head) {
                    continue;
                }
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                String data = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                if (part.substring(0, head).contains("filename=")) {
                    files.put(key, data.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    p.put(key, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** A raw answer: status, content type and bytes. */
    static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object o) {
            return new Reply(200, "application/json;charset=utf-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int code, String text) {
            return new Reply(code, "text/plain;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
