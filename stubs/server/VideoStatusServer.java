// Replacement for the app's server, which cannot be had here. It serves, from its data folder,
// the trending video list (POST /videostatus.php) and every other file by its path: the exit
// screen's apps list, the logos, the videos and their thumbnails. JDK only:
//   java stubs/server/VideoStatusServer.java [port, default 8089] [data folder]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class VideoStatusServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path root = Paths.get(args.length > 1 ? args[1] : "stubs/server/data").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                if (exchange.getRequestURI().getPath().equals("/videostatus.php")) {
                    videoList(exchange, root);
                } else {
                    file(exchange, root);
                }
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("Listening on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** Lists each video of the category's folder, by file name, with the .jpg of the same name. */
    static void videoList(HttpExchange exchange, Path root) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String category = form.get("category");
        if (exchange.getRequestHeaders().getFirst("key") == null || category == null) {
            send(exchange, 400, "{\"error\":\"key and category are required\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + encode(category) + "/";
        Path folder = root.resolve(category).normalize();
        List<String> records = List.of();
        if (folder.startsWith(root) && Files.isDirectory(folder)) {
            try (Stream<Path> files = Files.list(folder)) {
                records = files.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".mp4")).sorted()
                        .map(n -> "{\"videourl\":\"" + base + encode(n) + "\",\"imageurl\":\""
                                + base + encode(n.replaceAll("\\.mp4$", ".jpg")) + "\"}")
                        .collect(Collectors.toList());
            }
        }
        send(exchange, 200, ("{\"Record\":[" + String.join(",", records) + "]}").getBytes(StandardCharsets.UTF_8));
    }

    static void file(HttpExchange exchange, Path root) throws IOException {
        Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file);
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        send(exchange, 200, Files.readAllBytes(file));
    }

    static String encode(String name) {
        return URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** Sends the whole body with its Content-Length. */
    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
