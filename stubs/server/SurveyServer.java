// Stand-in for the survey server (https://surveys-api.example), which can't be had here: a small
// server on loopback, run with the JDK alone (java stubs/server/SurveyServer.java PORT).
// GET /api/v2/surveys serves the surveys of stubs/server/surveys.json whose "purchase_event"
// matches is_triggered_by_purchase_event; POST /api/v2/surveys/answers prints the answers it gets.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SurveyServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/surveys.json");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v2/surveys", exchange -> {
            try {
                if (exchange.getRequestMethod().equals("GET")) surveys(exchange, data);
                else if (exchange.getRequestMethod().equals("POST")) answers(exchange);
                else send(exchange, 405, "[]");
            } catch (RuntimeException e) {
                send(exchange, 400, "{\"error\":" + write(String.valueOf(e.getMessage())) + "}");
            }
        });
        server.start();
        System.out.println("Survey server on http://127.0.0.1:" + server.getAddress().getPort() + " serving " + data);
    }

    private static void surveys(HttpExchange exchange, Path data) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        boolean purchase = "1".equals(query.get("is_triggered_by_purchase_event"));
        Map<?, ?> all = (Map<?, ?>) new Json(Files.readString(data)).value();
        List<Object> picked = new ArrayList<>();
        for (Object survey : (List<?>) all.get("collection")) {
            if (Boolean.TRUE.equals(((Map<?, ?>) survey).get("purchase_event")) == purchase) picked.add(survey);
        }
        System.out.println("GET surveys user_id=" + query.get("user_id") + " purchase=" + purchase + ": " + picked.size());
        send(exchange, 200, write(Map.of("collection", picked)));
    }

    private static void answers(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("POST " + exchange.getRequestURI().getPath() + " " + body);
        Object resource = new Json(body).value() instanceof Map<?, ?> m ? m.get("resource") : null;
        if (!(resource instanceof Map<?, ?> r) || !(r.get("survey_id") instanceof Number)
                || !(r.get("responses") instanceof List<?> responses)) {
            send(exchange, 400, "[]");
            return;
        }
        send(exchange, 201, write(responses));
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String write(Object value) {
        if (value instanceof Map<?, ?> map) {
            List<String> fields = new ArrayList<>();
            map.forEach((k, v) -> fields.add(write(k) + ":" + write(v)));
            return "{" + String.join(",", fields) + "}";
        }
        if (value instanceof List<?> list) {
            return "[" + String.join(",", list.stream().map(SurveyServer::write).toList()) + "]";
        }
        if (value instanceof String s) {
            // Only backslash, quote and newline are escaped, while JSON requires every control
            // character, tab and carriage return among them, to be escaped.
            return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
        }
        return String.valueOf(value);
    }

    /** A small JSON reader: objects to maps, arrays to lists, numbers to doubles or longs. */
    private static final class Json {
        private final String text;
        private int at;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skip();
            if (at >= text.length()) throw new IllegalArgumentException("unexpected end of JSON");
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                at++;
                while (!next('}')) {
                    String key = (String) value();
                    expect(':');
                    map.put(key, value());
                    // Commas are optional here and a trailing comma is accepted, so {"a":1 "b":2}
                    // and [1,] both read, where JSON rejects them.
                    next(',');
                }
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                at++;
                while (!next(']')) {
                    list.add(value());
                    next(',');
                }
                return list;
            }
            if (c == '"') {
                StringBuilder s = new StringBuilder();
                for (at++; text.charAt(at) != '"'; at++) {
                    char ch = text.charAt(at);
                    if (ch == '\\') {
                        ch = text.charAt(++at);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(text.substring(at + 1, at + 5), 16);
                            at += 4;
                        } else if (ch == 'n') ch = '\n';
                        else if (ch == 't') ch = '\t';
                    }
                    s.append(ch);
                }
                at++;
                return s.toString();
            }
            int start = at;
            while (at < text.length() && ",}] \n\r\t".indexOf(text.charAt(at)) < 0) at++;
            String word = text.substring(start, at);
            switch (word) {
                case "true": return true;
                case "false": return false;
                case "null": return null;
                default:
                    return word.matches("-?\\d+") ? (Object) Long.parseLong(word) : (Object) Double.parseDouble(word);
            }
        }

        private void skip() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) at++;
        }

        private boolean next(char c) {
            skip();
            if (at < text.length() && text.charAt(at) == c) {
                at++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!next(c)) throw new IllegalArgumentException("expected " + c + " at " + at);
        }
    }
}
