// Stand-in for the app's backend server, whose Retrofit interface is
// cn.beldarix.baseframe.base.API (reached at HttpClient.baseURL, which the system property
// hzy.base.url points here). A plain com.sun.net.httpserver server on 127.0.0.1 that answers the
// API's paths under /jwd/ from data kept in memory (BackendStore), in the shape the app's
// HttpObserver reads: {"status":200,"msg":"success","data":...}; a refusal has another status and
// a msg, and a path that needs a user answers 401 when the token (header token_jwd) is missing,
// unknown or stale. Requests are form-urlencoded POSTs (GET query strings are read too); files
// come as multipart/form-data.
package standin.backend;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import standin.backend.Route.Access;

public class BackendServer {

    /** The path every API path sits under (HttpClient's base URL ends in /jwd/). */
    public static final String CONTEXT = "/jwd/";
    /** The request header that carries the login token. */
    public static final String TOKEN_HEADER = "token_jwd";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final class Entry {
        final Access access;
        final Route route;

        Entry(Access access, Route route) {
            this.access = access;
            this.route = route;
        }
    }

    private final BackendStore store = new BackendStore();
    private final Map<String, Entry> routes = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final ExecutorService executor;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        AtomicInteger n = new AtomicInteger();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        AccountRoutes.register(this);
        PlatformRoutes.register(this);
        FileRoutes.register(this);
        CatalogRoutes.register(this);
        HireRoutes.register(this);
        SecondHandRoutes.register(this);
        RecruitRoutes.register(this);
        DeviceRoutes.register(this);
        SignInRoutes.register(this);
        HomeRoutes.register(this);
        SignUpRoutes.register(this);
        WalletRoutes.register(this);
        SocialRoutes.register(this);
        ShopRoutes.register(this);
        OrderRoutes.register(this);
        NoticeRoutes.register(this);
    }

    /** Starts a server on 127.0.0.1 at the port (0: a free one). */
    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's HttpClient takes (system property hzy.base.url). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + CONTEXT;
    }

    public BackendStore store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Adds or replaces the route of a path (relative to /jwd/, e.g. "user/login"). */
    public void route(String path, Access access, Route route) {
        routes.put(path, new Entry(access, route));
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(CONTEXT)) {
                sendJson(ex, 404, failure(404, "接口不存在"));
                return;
            }
            String rel = path.substring(CONTEXT.length());
            if (rel.startsWith(FileRoutes.FILES)) {
                FileRoutes.serve(ex, store, rel.substring(FileRoutes.FILES.length()));
                return;
            }
            Entry entry = routes.get(rel);
            if (entry == null) {
                System.out.println("[backend] " + ex.getRequestMethod() + " " + rel + " -> no such path");
                sendJson(ex, 404, failure(404, "接口不存在"));
                return;
            }
            Map<String, String> fields = new HashMap<>();
            Map<String, Req.FilePart> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), fields);
            byte[] body = ex.getRequestBody().readAllBytes();
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
                Multipart.parse(contentType, body, fields, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), fields);
            }
            String token = ex.getRequestHeaders().getFirst(TOKEN_HEADER);
            token = token == null ? "" : token.trim();

            Map<String, Object> answer;
            synchronized (store) {
                UserRecord user = store.userByToken(token);
                if (user == null && (entry.access == Access.USER
                        || (entry.access == Access.VIEWER && !token.isEmpty()))) {
                    answer = failure(ApiError.NOT_LOGGED_IN, ApiError.notLoggedIn().getMessage());
                } else {
                    answer = run(entry, new Req(rel, ex.getRequestMethod(), store, user, token, fields, files));
                }
            }
            System.out.println("[backend] " + ex.getRequestMethod() + " " + rel + " -> " + answer.get("status")
                    + ("success".equals(answer.get("msg")) ? "" : " " + answer.get("msg")));
            sendJson(ex, 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, failure(500, "服务器错误"));
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> run(Entry entry, Req req) {
        try {
            Object data = entry.route.handle(req);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("status", 200);
            m.put("msg", "success");
            m.put("data", data);
            return m;
        } catch (ApiError e) {
            return failure(e.status, e.getMessage());
        }
    }

    static Map<String, Object> failure(int status, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        return m;
    }

    static void sendJson(HttpExchange ex, int httpStatus, Object answer) throws IOException {
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(httpStatus, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                // A malformed escape: the field is left out.
            }
        }
    }

    // ---------------------------------------------------------------- start command

    /** Runs a server until killed: port from the first argument or -Dstandin.backend.port (default: free). */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.backend.port", 0);
        BackendServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
        new CountDownLatch(1).await();
    }
}
