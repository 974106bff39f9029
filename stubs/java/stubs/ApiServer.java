/*
 * The replacement for the app's backend, which can't be had here: a small working HTTP server on
 * the JDK's com.sun.net.httpserver with an in-memory H2 database built from the SQL files in
 * stubs/sql (schema.sql, seed.sql, then every other file in name order). Each endpoint reads the
 * posted form, checks the access token where the app sends one, runs parameterised SQL and
 * answers the JSON that the app reads: {"code": "300" | "500" | "100", "msg": ..., ...}.
 * Tests start it in-process; alone: see README.md.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ApiServer {

    /** One PHP endpoint of the backend: answers a posted form. */
    public interface Endpoint {
        JSONObject answer(Form form) throws Exception;
    }

    private static final Map<String, Endpoint> endpoints = new HashMap<>();
    private static HttpServer server;
    /** The API's address, as "http://127.0.0.1:8080/api/". */
    static String base;
    /** Requests being answered now (the tests wait for none). */
    public static final AtomicInteger open = new AtomicInteger();

    /** Starts the server once on 127.0.0.1 (port 0: any free port) and answers its API address. */
    public static synchronized String start(int port) throws Exception {
        if (server == null) {
            Db.open("jdbc:h2:mem:api;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE");
            reset();
            AuthEndpoints.register();
            TrfEndpoints.register();
            TrfVariantEndpoints.register();
            StaffRecordEndpoints.register();
            MemberEndpoints.register();
            SupervisorEndpoints.register();
            FranchiseEndpoints.register();
            BusEndpoints.register();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/api/", exchange -> {
                open.incrementAndGet();
                String name = exchange.getRequestURI().getPath().substring("/api/".length());
                byte[] body;
                int status = 200;
                try {
                    Endpoint endpoint = endpoints.get(name);
                    if (name.endsWith(".png")) {
                        // Every photo that an answer links to is the same plain placeholder.
                        body = Files.readAllBytes(Paths.get("stubs", "photo.png"));
                        exchange.getResponseHeaders().set("Content-Type", "image/png");
                    } else if (endpoint == null) {
                        status = 404;
                        body = ("no endpoint " + name).getBytes(StandardCharsets.UTF_8);
                    } else {
                        Form form = new Form(parse(exchange.getRequestBody()));
                        JSONObject answer;
                        try {
                            synchronized (ApiServer.class) {
                                answer = endpoint.answer(form);
                            }
                        } catch (Form.SessionOver e) {
                            answer = reply("500", "Session expired. Please login again.");
                        }
                        body = answer.toString().getBytes(StandardCharsets.UTF_8);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    status = 500;
                    body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                }
                exchange.getResponseHeaders().putIfAbsent("Content-Type", List.of("application/json; charset=utf-8"));
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
                open.decrementAndGet();
            });
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
        }
        return base;
    }

    /** Drops every table and builds the database again from stubs/sql. */
    public static synchronized void reset() throws IOException, SQLException {
        Path dir = Paths.get("stubs", "sql");
        List<Path> files;
        try (Stream<Path> list = Files.list(dir)) {
            files = list.filter(p -> p.toString().endsWith(".sql"))
                    .sorted((a, b) -> rank(a) != rank(b) ? rank(a) - rank(b) : a.compareTo(b))
                    .collect(Collectors.toList());
        }
        try (Statement st = Db.connection().createStatement()) {
            st.execute("DROP ALL OBJECTS");
            for (Path file : files) {
                st.execute(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            }
        }
    }

    private static int rank(Path file) {
        String name = file.getFileName().toString();
        return name.equals("schema.sql") ? 0 : name.equals("seed.sql") ? 1 : 2;
    }

    /** Serves a PHP name, as "login.php". */
    static void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** An answer with its code and message. */
    static JSONObject reply(String code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static Map<String, String> parse(InputStream in) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
        return params;
    }

    /** Runs the server alone, on the port of the system property api.port (8080 when unset). */
    public static void main(String[] args) throws Exception {
        System.out.println("API at " + start(Integer.getInteger("api.port", 8080)));
        Thread.currentThread().join();
    }
}
