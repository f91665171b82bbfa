// Stand-in for the reviews server, which can't be had here: `java stubs/ReviewsApi.java <port>` (0: any)
// prints its port on 127.0.0.1, serves stubs/apps.tsv and keeps the reviews sent to it in memory.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewsApi {
    static final List<String[]> reviews = new ArrayList<>(); // {app_id, review as JSON}

    public static void main(String[] args) throws IOException {
        List<String> apps = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of("stubs/apps.tsv"))) {
            apps.add(object(new String[]{"id", "name", "description", "author", "apk_url"}, (Object[]) line.split("\t")));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/get_apps.php", ex -> send(ex, 200, "[" + String.join(",", apps) + "]"));
        server.createContext("/api/get_reviews.php", ex -> {
            String appId = form(ex.getRequestURI().getRawQuery()).get("app_id");
            List<String> found = new ArrayList<>();
            for (String[] review : reviews) if (appId.equals(review[0])) found.add(review[1]);
            send(ex, 200, "[" + String.join(",", found) + "]");
        });
        server.createContext("/api/submit_review.php", ex -> {
            Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reviews.add(new String[]{f.get("app_id"), object(new String[]{"user_name", "comment", "rating"},
                    f.get("user_name"), f.get("comment"), Float.valueOf(f.get("rating")))});
            send(ex, 200, "{\"success\":true}");
        });
        server.start();
        System.out.println(server.getAddress().getPort());
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : String.valueOf(encoded).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) fields.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** A JSON object; strings are escaped. */
    static String object(String[] keys, Object... values) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            out.append(i > 0 ? ",\"" : "{\"").append(keys[i]).append("\":");
            if (!(values[i] instanceof String)) out.append(values[i]);
            else {
                out.append('"');
                for (char c : ((String) values[i]).toCharArray()) {
                    out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
                }
                out.append('"');
            }
        }
        return out.append('}').toString();
    }

    static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
