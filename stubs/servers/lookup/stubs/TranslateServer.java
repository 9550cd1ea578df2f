// Stand-in for the Yandex translate call that Translate makes (Translate.API_URL, by default
// https://translate.yandex.net/api/v1.5/tr.json/translate), which cannot be reached here. It cannot
// translate: it answers the API's JSON {"code":200,"lang":"en-hi","text":["[hi] ..."]}, each text
// marked with the target language of the lang parameter. Parameters are read from the query string
// and from an application/x-www-form-urlencoded body; any path is answered.
// Listens on 127.0.0.1 only. Callers set Translate.API_URL = "http://127.0.0.1:" + port + "/api/v1.5/tr.json/translate".
package lookup.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class TranslateServer {

    /** Starts the server on the given port (0 = any free port); the bound port is getAddress().getPort(). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String params = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String lang = "";
            JsonArray texts = new JsonArray();
            for (String pair : (params + "&" + form).split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                if (pair.startsWith("lang=")) {
                    lang = value;
                } else if (pair.startsWith("text=")) {
                    texts.add(value);
                }
            }
            String target = lang.substring(lang.indexOf('-') + 1);
            JsonArray marked = new JsonArray();
            texts.forEach(text -> marked.add("[" + target + "] " + text.getAsString()));
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 200);
            answer.addProperty("lang", lang);
            answer.add("text", marked);
            UrbanDictionaryServer.send(exchange, answer);
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Translate stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1.5/tr.json/translate");
    }
}
