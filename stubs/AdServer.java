// Stand-in for the LorvoRo ads server and measurement server, on one port, for tests and local runs;
// it is not the real service. JDK only. Run: java stubs/AdServer.java [port] [folder]
//   POST /session       401 without an sdk_key, else {"ads": [...]} from <folder>/ads.json, read at each request,
//                       each ad's "video" given as "video_url" on this server
//   GET  /videos/<name> the file <folder>/<name>, 404 where there is none
//   POST /events        prints the event as one line on standard output
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {
    private static final Pattern SDK_KEY = Pattern.compile("\"sdk_key\"\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern VIDEO = Pattern.compile("\"video\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Path.of(args.length > 1 ? args[1] : "stubs"));
        System.out.println("Ads stand-in on http://localhost:" + server.getAddress().getPort());
    }

    /** Starts the server; port 0 takes a free one. The server tells its port and stops. */
    public static HttpServer start(int port, Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/session", exchange -> {
            if (!SDK_KEY.matcher(body(exchange)).find()) {
                send(exchange, 401, "{\"error\": \"sdk_key missing\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String videos = "http://localhost:" + server.getAddress().getPort() + "/videos/";
            Matcher video = VIDEO.matcher(Files.readString(folder.resolve("ads.json")));
            String ads = video.replaceAll(found -> Matcher.quoteReplacement("\"video_url\": \"" + videos + found.group(1) + "\""));
            send(exchange, 200, ("{\"ads\": " + ads + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/videos/", exchange -> {
            Path file = folder.resolve(Path.of(exchange.getRequestURI().getPath()).getFileName());
            if (Files.isRegularFile(file)) {
                send(exchange, 200, Files.readAllBytes(file));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.createContext("/events", exchange -> {
            System.out.println("event: " + body(exchange));
            send(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8));
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
