/*
 * Part of the backend stand-in (see BackendServer): one incoming call. Parameters come from the
 * query string and, for a form body (POST/PUT/PATCH/DELETE from BaseNetworkManager), from the
 * application/x-www-form-urlencoded body; a repeated key is a list, and null arrives as "null".
 */
package hesbackend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {

    public final String method;
    public final String path;
    public final Headers headers;
    private final byte[] body;
    private final Map<String, List<String>> params;
    private final Map<String, String> vars;

    private Request(String method, String path, Headers headers, byte[] body,
                    Map<String, List<String>> params, Map<String, String> vars) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.body = body;
        this.params = params;
        this.vars = vars;
    }

    static Request read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        byte[] body = out.toByteArray();
        Map<String, List<String>> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        return new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                exchange.getRequestHeaders(), body, params, Collections.<String, String>emptyMap());
    }

    Request withVars(Map<String, String> vars) {
        return new Request(method, path, headers, body, params, vars);
    }

    private static void parseForm(String text, Map<String, List<String>> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A {name} of the route's path. */
    public String var(String name) {
        return vars.get(name);
    }

    /** A {name} of the route's path that must be a number; else 400. */
    public int intVar(String name) {
        try {
            return Integer.parseInt(vars.get(name));
        } catch (NumberFormatException e) {
            throw Reply.fail(400, "bad " + name + ": " + vars.get(name));
        }
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** The first value sent under name, or null. */
    public String param(String name) {
        List<String> values = params.get(name);
        return values == null ? null : values.get(0);
    }

    /** Every value sent under name (a List parameter of the app), possibly none. */
    public List<String> params(String name) {
        List<String> values = params.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    /** The first value sent under name; 400 when it is missing, empty or "null". */
    public String required(String name) {
        String value = param(name);
        if (value == null || value.isEmpty() || value.equals("null")) {
            throw Reply.fail(400, "missing parameter: " + name);
        }
        return value;
    }

    public byte[] body() {
        return body;
    }
}
