/*
 * Part of the backend stand-in (see BackendServer): one answer. The app reads any 2xx body as
 * success, a non-2xx status as failure with JSON {"message": ...}, and some calls a business error
 * inside a 2xx body: {"errorCode": 400, "errorMessage": ...} (commonlib SucceedResult).
 */
package hesbackend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {

    public static final Gson GSON = new Gson();
    private static final String JSON = "application/json; charset=utf-8";

    /** Thrown by a handler to answer at once, e.g. throw Reply.fail(404, "..."). */
    public static final class Failure extends RuntimeException {
        final Reply reply;

        Failure(Reply reply) {
            super(reply.status + "");
            this.reply = reply;
        }
    }

    final int status;
    private final String type;
    private final byte[] body;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    /** 200 with the object as JSON (gson; null fields are left out). */
    public static Reply json(Object value) {
        return new Reply(200, JSON, GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    /** 200 with an empty body: several callers read an empty body as success. */
    public static Reply empty() {
        return new Reply(200, null, new byte[0]);
    }

    /** 200 with {"errorCode": 400, "errorMessage": message}. */
    public static Reply businessError(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", 400);
        json.addProperty("errorMessage", message);
        return json(json);
    }

    /** A non-2xx status with {"message": message}. */
    public static Reply error(int status, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("message", message);
        return new Reply(status, JSON, GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    public static Failure fail(int status, String message) {
        return new Failure(error(status, message));
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    void send(HttpExchange exchange) throws IOException {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
