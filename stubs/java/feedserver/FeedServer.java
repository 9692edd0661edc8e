/* Stand-in for the app's feed server (not served by any registry): serves the files of stubs/feed over HTTP. */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * A small HTTP server on 127.0.0.1 that answers each path with the file at that path under the feed
 * folder (the system property "feed.root", else stubs/feed), or 404. Files other than png, jpg and
 * mp4 are JSON text, served with every "{base}" replaced by this server's base address.
 */
public class FeedServer {

    private final HttpServer server;
    private final Path root;
    private volatile int failStatus;

    private FeedServer(int port) throws IOException {
        root = Paths.get(System.getProperty("feed.root", "stubs/feed")).toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on the given port (0 picks a free one) and returns it running. */
    public static FeedServer start(int port) throws IOException {
        FeedServer feedServer = new FeedServer(port);
        feedServer.server.start();
        return feedServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Makes every request answer the given HTTP status; 0 serves the files again. */
    public void failWith(int status) {
        failStatus = status;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Path file = root.resolve("." + exchange.getRequestURI().getPath()).normalize();
        int status = failStatus;
        if (status == 0 && (!file.startsWith(root) || !Files.isRegularFile(file))) {
            status = 404;
        }
        if (status != 0) {
            // An error answers with a short text, as web servers do: HTTP clients such as Volley
            // read the body of every answer.
            byte[] text = ("Error " + status + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, text.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(text);
            }
            return;
        }
        String name = file.getFileName().toString();
        String type = contentType(name.substring(name.lastIndexOf('.') + 1));
        byte[] body = Files.readAllBytes(file);
        if (type.startsWith("application/json")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{base}", baseUrl())
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(200, head ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(body);
            }
        }
    }

    private static String contentType(String extension) {
        switch (extension) {
            case "png":
                return "image/png";
            case "jpg":
                return "image/jpeg";
            case "mp4":
                return "video/mp4";
            default:
                return "application/json; charset=utf-8";
        }
    }

    /** Runs the server at the port of the system property "feed.port" (default 8089) until killed. */
    public static void main(String[] args) throws IOException {
        FeedServer feedServer = start(Integer.getInteger("feed.port", 8089));
        System.out.println("Feed server at " + feedServer.baseUrl() + " serving " + feedServer.root);
    }
}
