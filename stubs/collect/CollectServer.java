// Stand-in for the analytics collection backend, which can't be had here: it keeps every posted batch
// in memory and serves a settings file. Run alone: java stubs/collect/CollectServer.java PORT [settings.json]
package collect;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CollectServer {
    public final List<String> batches = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final Path settings;

    /**
     * Serves on 127.0.0.1:port (0 picks a free port); settings may be null.
     */
    public CollectServer(int port, Path settings) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        int code = 200;
        String reply;
        if (route.equals("POST /events")) {
            batches.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply = "{\"code\":0,\"stored\":" + batches.size() + "}";
        } else if (route.equals("GET /events")) {
            reply = "[" + String.join(",", batches) + "]";
        } else if (route.equals("GET /config")) {
            reply = settings == null ? "{}" : Files.readString(settings);
        } else {
            code = 404;
            reply = "{\"code\":404}";
        }
        System.out.println(route + " -> " + code);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        CollectServer server = new CollectServer(Integer.parseInt(args[0]), args.length > 1 ? Path.of(args[1]) : null);
        System.out.println("collect server on http://127.0.0.1:" + server.port());
    }
}
