package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * STAND-IN for the score and news feed hosts named in CommonVariables, which can't be reached
 * from here: a small HTTP server on 127.0.0.1 (a free port) that answers each GET with the file
 * kept for its path in a data folder, and 404 otherwise. A path that is also a folder (a match's
 * info, beside its commentary) keeps its data in that folder's file "index".
 */
public class FeedServer {
    private final Path dir;
    private final HttpServer server;

    public FeedServer(Path dir) throws IOException {
        this.dir = dir.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /**
     * "127.0.0.1:port", the form the host fields of CommonVariables take.
     */
    public String authority() {
        return server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Path file = dir.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (Files.isDirectory(file)) {
            file = file.resolve("index");
        }
        byte[] body;
        if ("GET".equals(exchange.getRequestMethod()) && file.startsWith(dir) && Files.isRegularFile(file)) {
            String type = URLConnection.guessContentTypeFromName(file.toString());
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/json; charset=utf-8");
            body = Files.readAllBytes(file);
            exchange.sendResponseHeaders(200, body.length);
        } else {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
