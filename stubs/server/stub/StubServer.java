package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's servers, which can't be reached here: channels.example and
 * tvstatus.example serve the files under stubs/server/<host>/ by path, and news.example:11002
 * answers POST /postHistory from stubs/server/news.example/posts.tsv. The app reaches it as its
 * HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so its addresses stay.
 * Run from the project's root: java stubs/server/stub/StubServer.java [port]
 */
public class StubServer {

    private static final Path ROOT = Paths.get("stubs", "server");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in servers on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestURI().getHost();
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if ("news.example".equals(host) && "/postHistory".equals(path) && "POST".equals(exchange.getRequestMethod())) {
            body = postHistory(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } else if (host != null) {
            Path file = ROOT.resolve(host).resolve(path.substring(1));
            if (Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            }
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /**
     * The posts of the asked categoryType and lang (odia when none is asked), newest postDate
     * first, from start to start + limit. Each line of posts.tsv holds postId, categoryType, lang,
     * postDate, postTitle, guid and metaValue, separated by tabs.
     */
    static byte[] postHistory(String request) throws IOException {
        String lang = field(request, "lang", "odia");
        String category = field(request, "categoryType", "");
        int start = Integer.parseInt(field(request, "start", "0"));
        int limit = Integer.parseInt(field(request, "limit", "10"));
        List<String[]> posts = new ArrayList<>();
        for (String line : Files.readAllLines(ROOT.resolve("news.example").resolve("posts.tsv"))) {
            String[] post = line.split("\t");
            if (post.length == 7 && post[1].equals(category) && post[2].equals(lang)) {
                posts.add(post);
            }
        }
        posts.sort((a, b) -> b[3].compareTo(a[3]));
        StringBuilder json = new StringBuilder("{\"errorMessage\":\"Sucessful\",\"dataList\":[");
        for (int i = start; i < Math.min(posts.size(), start + limit); i++) {
            String[] post = posts.get(i);
            json.append(i > start ? "," : "").append("{\"postId\":").append(quote(post[0]))
                    .append(",\"postDate\":").append(quote(post[3])).append(",\"postTitle\":").append(quote(post[4]))
                    .append(",\"guid\":").append(quote(post[5])).append(",\"metaValue\":").append(quote(post[6])).append('}');
        }
        return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A top-level value of the request's JSON object, quoted or not. */
    private static String field(String json, String name, String otherwise) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1).trim() : otherwise;
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
