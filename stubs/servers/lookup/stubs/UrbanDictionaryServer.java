// Stand-in for the Urban Dictionary define call (https://api.urbandictionary.com/v0/define?term=...),
// which cannot be reached here. It answers from its own small data file urban-terms.json (a class-path
// resource next to this class) with the JSON UrbanDictionaryConsumer reads: list (definition, example,
// word), tags and result_type; a term it does not hold gets an empty list with empty tags.
// Listens on 127.0.0.1 only. Callers set
// WebServicesConstants.URL_URBAN_DICTIONARY = "http://127.0.0.1:" + port + "/v0/define?term=".
package lookup.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class UrbanDictionaryServer {

    /** Starts the server on the given port (0 = any free port); the bound port is getAddress().getPort(). */
    public static HttpServer start(int port) throws IOException {
        JsonObject terms;
        try (InputStreamReader in = new InputStreamReader(
                UrbanDictionaryServer.class.getResourceAsStream("urban-terms.json"), StandardCharsets.UTF_8)) {
            terms = JsonParser.parseReader(in).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v0/define", exchange -> {
            String term = "";
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("term=")) {
                        term = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
                    }
                }
            }
            JsonObject entry = terms.getAsJsonObject(term.trim().toLowerCase(Locale.ROOT));
            JsonObject answer = new JsonObject();
            answer.add("tags", entry == null ? new JsonArray() : entry.get("tags"));
            answer.addProperty("result_type", entry == null ? "no_results" : "exact");
            answer.add("list", entry == null ? new JsonArray() : entry.get("list"));
            send(exchange, answer);
        });
        server.start();
        return server;
    }

    /** Sends a JSON answer with status 200. */
    static void send(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Urban Dictionary stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/v0/define?term=");
    }
}
