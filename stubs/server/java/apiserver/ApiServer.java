// Stand-in for the app's API server, written for running and testing the app on this machine.
// An in-memory HTTP server (the JDK's com.sun.net.httpserver plus Gson) that answers every call of
// the app's Retrofit API interface from the state in State, seeded from
// /apiserver/seed.json. It also serves the uploaded images under the image host it reports, and
// the logos and product pages the seed's links point at.
//
//   ApiServer server = ApiServer.start();   // 127.0.0.1, a free port
//   server.baseUrl();                        // "http://127.0.0.1:PORT/" (the Retrofit base URL)
//   server.stop();
package apiserver;

import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class ApiServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private final State state;

    private ApiServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        this.state = new State(baseUrl);
    }

    /** Starts a freshly seeded server on 127.0.0.1 at a free port. */
    public static ApiServer start() {
        return start(0);
    }

    /** Starts a freshly seeded server on 127.0.0.1 at the given port (0: a free one). */
    public static ApiServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "api-server");
                    t.setDaemon(true);
                    return t;
                }
            });
            final ApiServer server = new ApiServer(http, pool);
            http.setExecutor(pool);
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    server.handle(exchange);
                }
            });
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the API server", e);
        }
    }

    /** The Retrofit base URL, with a trailing slash: "http://127.0.0.1:PORT/". */
    public String baseUrl() {
        return baseUrl;
    }

    /** What api/discussion/image/url reports: baseUrl() + "images/". */
    public String imageHost() {
        return state.imageHost;
    }

    /** Users, discussions, comments, orders, favourites and stored image keys as JSON (for tests). */
    public String stateJson() {
        return state.dump();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try {
            pool.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs a server until the process ends; an optional argument gives the port. */
    public static void main(String[] args) throws InterruptedException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static final class Request {
        String method;
        String[] path;
        Map<String, String> query;
        String contentType;
        byte[] body;
    }

    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request req = new Request();
            req.method = exchange.getRequestMethod();
            req.path = segments(exchange.getRequestURI().getRawPath());
            req.query = query(exchange.getRequestURI().getRawQuery());
            req.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            req.body = readAll(exchange.getRequestBody());
            synchronized (state) {      // answers are built and serialised under the state's lock
                reply = route(req);
            }
        } catch (State.ApiError e) {
            reply = text(e.status, e.getMessage());
        } catch (JsonParseException e) {
            reply = text(400, "The request body is not valid JSON: " + e.getMessage());
        } catch (RuntimeException e) {
            reply = text(500, "Server error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.body.length == 0 || exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            exchange.sendResponseHeaders(reply.status, reply.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.flush();
        }
        exchange.close();
    }

    private Reply route(Request r) {
        String[] s = r.path;
        int n = s.length;
        if (n == 3 && s[0].equals("images")) {
            method(r, "GET");
            State.Stored img = state.image(s[1], s[2]);
            return new Reply(200, img.contentType, img.bytes);
        }
        if (n == 2 && s[0].equals("logos")) {
            method(r, "GET");
            return new Reply(200, "image/png", state.logo(s[1]));
        }
        if (n == 3 && s[0].equals("pages")) {
            method(r, "GET");
            return new Reply(200, "text/html; charset=utf-8", state.page(s[1], id(s[2])).getBytes(StandardCharsets.UTF_8));
        }
        if (n >= 2 && s[0].equals("api")) {
            if (s[1].equals("user")) {
                if (n == 2) {
                    method(r, "POST");
                    return json(state.login(body(r, State.User.class)));
                }
                if (n == 4 && s[3].equals("position")) {
                    method(r, "PUT");
                    state.updatePosition(id(s[2]), r.query.get("company"), r.query.get("position"));
                    return empty();
                }
            } else if (s[1].equals("discussion")) {
                return discussionCall(r, s);
            } else if (s[1].equals("company")) {
                if (n == 3 && s[2].equals("vendors")) {
                    method(r, "GET");
                    return json(state.vendors());
                }
                if (n == 3) {
                    method(r, "GET");
                    return json(state.company(id(s[2])));
                }
                if (n == 4 && s[2].equals("product")) {
                    method(r, "GET");
                    return json(state.product(id(s[3])));
                }
                if (n == 4 && s[2].equals("expert")) {
                    method(r, "GET");
                    return json(state.companyOfExpert(id(s[3])));
                }
            } else if (s[1].equals("order")) {
                if (n == 2) {
                    method(r, "POST");
                    return json(state.addOrder(body(r, State.Order.class)));
                }
                if (n == 3 && s[2].equals("region")) {
                    method(r, "GET");
                    return json(state.regions());
                }
            }
        }
        throw new State.ApiError(404, "No such call: " + r.method + " /" + join(s));
    }

    private Reply discussionCall(Request r, String[] s) {
        int n = s.length;
        if (n == 2) {
            if (r.method.equals("POST")) return json(state.addDiscussion(body(r, State.Discussion.class)));
            method(r, "GET");
            Long userId = number(r, "userId", false);
            Double radius = decimal(r, "radiusKm", true);
            if (radius < 0) throw State.bad("Query parameter 'radiusKm' must not be negative");
            return json(state.search(userId == null ? 0 : userId, decimal(r, "lat", true), decimal(r, "lng", true),
                    radius, number(r, "localityTypeId", false), number(r, "cultureId", false), number(r, "problemId", false)));
        }
        if (n == 3) {
            method(r, "GET");
            if (s[2].equals("promo")) return json(state.promo());
            if (s[2].equals("categories")) return json(state.categories());
            if (s[2].equals("locality_types")) return json(state.localityTypes());
            if (s[2].equals("hash")) {
                String hash = r.query.get("hash");
                if (hash == null || hash.isEmpty()) throw State.bad("Query parameter 'hash' is required");
                return json(state.byHash(hash));
            }
            return json(state.byId(id(s[2])));
        }
        if (n == 4) {
            if (s[2].equals("image") && s[3].equals("url")) {
                method(r, "GET");
                return json(state.settings());
            }
            if (s[2].equals("cultures")) {
                method(r, "GET");
                return json(state.cultures(id(s[3])));
            }
            if (s[2].equals("problems")) {
                method(r, "GET");
                return json(state.problems(id(s[3])));
            }
            if (s[2].equals("creator")) {
                method(r, "GET");
                return json(state.byCreator(id(s[3])));
            }
            if (s[2].equals("favorite")) {
                method(r, "GET");
                return json(state.favouritesOfUser(id(s[3])));
            }
            if (s[3].equals("image")) {
                method(r, "POST");
                long discussionId = id(s[2]);
                Part file = multipartFile(r, "file");
                return json(state.addImage(discussionId, r.query.get("type"), file.bytes, file.contentType));
            }
            if (s[3].equals("comment")) {
                if (r.method.equals("POST")) return json(state.addComment(id(s[2]), body(r, State.DiscussionComment.class)));
                method(r, "GET");
                return json(state.comments(id(s[2])));
            }
        }
        if (n == 6 && s[3].equals("creator") && s[5].equals("favorite")) {
            method(r, "PUT");
            String value = r.query.get("is_favorite");
            if (!"true".equals(value) && !"false".equals(value)) {
                throw State.bad("Query parameter 'is_favorite' must be true or false");
            }
            state.setFavourite(id(s[2]), id(s[4]), Boolean.parseBoolean(value));
            return empty();
        }
        throw new State.ApiError(404, "No such call: " + r.method + " /" + join(s));
    }

    // ---------------------------------------------------------------- request helpers

    private static void method(Request r, String expected) {
        if (!r.method.equals(expected) && !(r.method.equals("HEAD") && expected.equals("GET"))) {
            throw new State.ApiError(405, "Method " + r.method + " is not allowed for /" + join(r.path) + " (use " + expected + ")");
        }
    }

    private <T> T body(Request r, Class<T> type) {
        T value = state.gson.fromJson(new String(r.body, StandardCharsets.UTF_8), type);
        if (value == null) throw State.bad("The request body is empty");
        return value;
    }

    private static long id(String segment) {
        try {
            return Long.parseLong(segment);
        } catch (NumberFormatException e) {
            throw State.bad("'" + segment + "' is not a valid id");
        }
    }

    private static Long number(Request r, String name, boolean required) {
        String v = r.query.get(name);
        if (v == null || v.isEmpty()) {
            if (required) throw State.bad("Query parameter '" + name + "' is required");
            return null;
        }
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw State.bad("Query parameter '" + name + "' must be a whole number");
        }
    }

    private static Double decimal(Request r, String name, boolean required) {
        String v = r.query.get(name);
        if (v == null || v.isEmpty()) {
            if (required) throw State.bad("Query parameter '" + name + "' is required");
            return null;
        }
        try {
            double d = Double.parseDouble(v);
            if (Double.isNaN(d) || Double.isInfinite(d)) throw new NumberFormatException();
            return d;
        } catch (NumberFormatException e) {
            throw State.bad("Query parameter '" + name + "' must be a number");
        }
    }

    private static String[] segments(String rawPath) {
        List<String> out = new ArrayList<String>();
        for (String part : (rawPath == null ? "" : rawPath).split("/")) {
            if (!part.isEmpty()) out.add(decode(part));
        }
        return out.toArray(new String[0]);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> out = new HashMap<String, String>();
        if (rawQuery == null) return out;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!out.containsKey(key)) out.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw State.bad("Badly encoded URL part: " + s);
        }
    }

    private static String join(String[] s) {
        StringBuilder b = new StringBuilder();
        for (String part : s) b.append(b.length() == 0 ? "" : "/").append(part);
        return b.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int k; (k = in.read(buf)) > 0; ) out.write(buf, 0, k);
        return out.toByteArray();
    }

    private static final class Part {
        byte[] bytes;
        String contentType;
    }

    /** The named part of a multipart/form-data body. */
    private static Part multipartFile(Request r, String name) {
        String ct = r.contentType == null ? "" : r.contentType;
        int at = ct.toLowerCase().indexOf("boundary=");
        if (!ct.toLowerCase().startsWith("multipart/") || at < 0) throw State.bad("A multipart/form-data body is required");
        String boundary = ct.substring(at + 9).split(";")[0].trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] body = new byte[r.body.length + 2];           // "\r\n" + body: every delimiter is "\r\n--boundary"
        body[0] = '\r';
        body[1] = '\n';
        System.arraycopy(r.body, 0, body, 2, r.body.length);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;   // closing delimiter
            int headersStart = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int headersEnd = headersStart < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) break;
            int next = indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) break;
            String headers = new String(body, headersStart + 2, headersEnd - headersStart - 2, StandardCharsets.UTF_8);
            String partName = null, partType = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    int i = lower.indexOf(" name=\"");
                    if (i < 0) i = lower.indexOf(";name=\"");
                    if (i >= 0) partName = line.substring(i + 7, line.indexOf('"', i + 7));
                } else if (lower.startsWith("content-type:")) {
                    partType = line.substring(13).trim();
                }
            }
            if (name.equals(partName)) {
                Part p = new Part();
                p.bytes = new byte[next - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, p.bytes, 0, p.bytes.length);
                p.contentType = partType;
                return p;
            }
            pos = next;
        }
        throw State.bad("The multipart part '" + name + "' is missing");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- replies

    private Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8", state.gson.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply empty() {
        return new Reply(200, "text/plain; charset=utf-8", new byte[0]);
    }

    /** Error answers carry a plain sentence: the app shows the error body as it is. */
    private static Reply text(int status, String message) {
        return new Reply(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }
}
