// Stand-in for the app's server, which cannot be had: it takes the progress uploads, keeps each
// user's latest data (and prints it), and answers its current time.
// Start: java stubs/server/progressserver/ProgressServer.java [port], 8765 by default (res/values/strings.xml).
package progressserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProgressServer {
    /** Each user id's latest uploaded progress. */
    public static final Map<String, String> progress = new ConcurrentHashMap<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        // POST /progress, a form of userId, token and data
        server.createContext("/progress", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] field = pair.split("=", 2);
                form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
            }
            if (form.get("userId") == null || form.get("data") == null) {
                answer(exchange, 400, "userId and data are needed");
                return;
            }
            progress.put(form.get("userId"), form.get("data"));
            System.out.println(form.get("userId") + ": " + form.get("data"));
            answer(exchange, 200, "ok");
        });
        // GET /time, the server's clock in milliseconds
        server.createContext("/time", exchange -> answer(exchange, 200, String.valueOf(System.currentTimeMillis())));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Progress server on port " + port);
    }
}
