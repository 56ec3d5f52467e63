package com.vallalor.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Data-driven routing table: (method, path pattern) to handler; the most specific match wins. */
public class Router implements HttpHandler {

    public interface Handler {
        void handle(Call call) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final int rank;
        final Handler handler;

        Route(String method, Pattern pattern, int rank, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.rank = rank;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /** A path regex; method null answers any method. */
    public synchronized void add(String method, String regex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(regex), regex.length(), handler));
    }

    /**
     * An app path {@code /mts-ci/v<N>/<resource>/<mdn>[/<rest>]}, any version. In the call,
     * group(1) is the mdn and group(2) the rest (null when absent).
     */
    public synchronized void mts(String method, String resource, Handler handler) {
        String regex = "/mts-ci/v\\d+/" + Pattern.quote(resource) + "(?:/([^/]*))?(?:/(.*?))?/?";
        routes.add(new Route(method, Pattern.compile(regex), 1000 + resource.length(), handler));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Route best = null;
        Matcher bestMatch = null;
        synchronized (this) {
            for (Route r : routes) {
                if (r.method != null && !r.method.equalsIgnoreCase(ex.getRequestMethod())) continue;
                Matcher m = r.pattern.matcher(path);
                if (m.matches() && (best == null || r.rank > best.rank)) {
                    best = r;
                    bestMatch = m;
                }
            }
        }
        Call call = new Call(ex, bestMatch);
        try {
            if (best == null) {
                System.err.println("stub server: no route for " + ex.getRequestMethod() + " " + ex.getRequestURI());
                call.send(404, Envelope.fail("no route: " + path));
            } else {
                best.handler.handle(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!call.sent) call.send(500, Envelope.fail(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** One request and its reply. */
    public static class Call {
        public final HttpExchange exchange;
        private final Matcher match;
        private byte[] body;
        boolean sent;

        Call(HttpExchange exchange, Matcher match) {
            this.exchange = exchange;
            this.match = match;
        }

        public String method() {
            return exchange.getRequestMethod();
        }

        public String path() {
            return exchange.getRequestURI().getPath();
        }

        public String group(int i) {
            return match == null || i > match.groupCount() ? null : match.group(i);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A query parameter, or a field of a form-encoded body. */
        public String param(String name) {
            String v = field(exchange.getRequestURI().getRawQuery(), name);
            String type = header("Content-Type");
            if (v == null && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                v = field(text(), name);
            }
            return v;
        }

        private static String field(String query, String name) {
            if (query == null) return null;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                if (k.equals(name)) {
                    return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }

        public byte[] body() throws IOException {
            if (body == null) body = exchange.getRequestBody().readAllBytes();
            return body;
        }

        public String text() {
            try {
                return new String(body(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The body as JSON, or an empty object. */
        public JsonObject json() {
            String t = text();
            if (t.isBlank()) return new JsonObject();
            JsonElement e = JsonParser.parseString(t);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** Replies the envelope with code 1 around the given response. */
        public void ok(Object response) throws IOException {
            send(200, Envelope.ok(response));
        }

        /** Replies the envelope with code 0 and the message. */
        public void fail(String message) throws IOException {
            send(200, Envelope.fail(message));
        }

        public void send(int status, JsonElement json) throws IOException {
            send(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public void send(int status, String type, byte[] data) throws IOException {
            sent = true;
            if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
            boolean empty = data == null || data.length == 0 || "HEAD".equals(method());
            exchange.sendResponseHeaders(status, empty ? -1 : data.length);
            if (!empty) {
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(data);
                }
            }
        }
    }
}
