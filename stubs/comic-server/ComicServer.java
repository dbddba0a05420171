// Stand-in for the comic server (https://comics.example/api/v1), which can't be had here. It serves the
// series in data/: one folder a series, holding series.json, books.json (its chapters) and thumbnail.png.
// Run from the project root: java stubs/comic-server/ComicServer.java [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class ComicServer {
    static final Path DATA = Path.of("stubs/comic-server/data");
    static final Pattern ONE = Pattern.compile("/api/v1/series/(\\w+)(/books|/thumbnail)?");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("comic server on http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1");
    }

    /** Starts the server on 127.0.0.1 at [port] (0: a free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v1/series", ComicServer::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Matcher one = ONE.matcher(path);
        if (path.equals("/api/v1/series")) {
            List<String> all = new ArrayList<>();
            try (Stream<Path> dirs = Files.list(DATA)) {
                for (Path dir : dirs.sorted(Comparator.comparingInt(d -> Integer.parseInt(d.getFileName().toString()))).toList())
                    all.add(Files.readString(dir.resolve("series.json")));
            }
            send(ex, 200, "application/json", ("[" + String.join(",", all) + "]").getBytes(StandardCharsets.UTF_8));
        } else if (one.matches() && Files.isDirectory(DATA.resolve(one.group(1)))) {
            String part = one.group(2) == null ? "/series" : one.group(2);
            boolean png = part.equals("/thumbnail");
            Path file = DATA.resolve(one.group(1) + part + (png ? ".png" : ".json"));
            send(ex, 200, png ? "image/png" : "application/json", Files.readAllBytes(file));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
        ex.sendResponseHeaders(code, body.length);
        try (var out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
