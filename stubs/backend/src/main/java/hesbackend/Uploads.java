/*
 * Part of the backend stand-in (see BackendServer): the image store in place of Qiniu.
 * GET qnToken issues an upload token in Qiniu's form (accessKey:sign:urlsafe-base64 policy with
 * scope and deadline, which the Qiniu SDK parses). The SDK's form upload is a multipart POST to the
 * upload host's root with the fields token, key (optional), file, crc32 (and x:... vars); it
 * succeeds on 200 with JSON {"key", "hash"} and an X-Reqid header. The file is then served at
 * GET /files/{key}.
 */
package hesbackend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Uploads {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?i)content-type:\\s*(\\S+)");

    private static final class Part {
        final String type;
        final byte[] bytes;

        Part(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private Uploads() {
    }

    static void routes(Router router, Store store) {
        router.api("GET", "qnToken", req -> {
            Base64.Encoder base64 = Base64.getUrlEncoder();
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", "hes");
            policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
            String token = "hes:" + base64.encodeToString(store.randomHex(20).getBytes(StandardCharsets.UTF_8))
                    + ":" + base64.encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
            store.addUploadToken(token);
            JsonObject answer = new JsonObject();
            answer.addProperty("token", token);
            return Reply.json(answer);
        });

        router.add("POST", "/", req -> {
            String reqId = store.randomHex(8);
            Map<String, Part> parts = parts(req);
            Part token = parts.get("token");
            if (token == null || !store.isUploadToken(token.text())) {
                return qiniuError(401, "bad token", reqId);
            }
            Part file = parts.get("file");
            if (file == null || file.bytes.length == 0) {
                return qiniuError(400, "file is empty", reqId);
            }
            StringBuilder hash = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(file.bytes)) {
                hash.append(String.format("%02x", b));
            }
            String key = parts.containsKey("key") ? parts.get("key").text() : hash.toString();
            store.putFile(key, file.type, file.bytes);
            JsonObject answer = new JsonObject();
            answer.addProperty("key", key);
            answer.addProperty("hash", hash.toString());
            return Reply.json(answer).header("X-Reqid", reqId);
        });

        router.add("GET", "/files/{key*}", req -> {
            Store.StoredFile file = store.file(req.var("key"));
            if (file == null) {
                throw Reply.fail(404, "no such file");
            }
            return new Reply(200, file.type, file.bytes);
        });
    }

    private static Reply qiniuError(int status, String message, String reqId) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return new Reply(status, "application/json", error.toString().getBytes(StandardCharsets.UTF_8))
                .header("X-Reqid", reqId);
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, Part> parts(Request req) {
        String contentType = req.headers.getFirst("Content-Type");
        Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            throw Reply.fail(400, "not a multipart/form-data body");
        }
        // ISO-8859-1 maps each byte to one char and back, so the file bytes pass unchanged.
        String body = new String(req.body(), StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        for (String chunk : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int headEnd = chunk.indexOf("\r\n\r\n");
            if (headEnd < 0 || chunk.length() < headEnd + 6) {
                continue;
            }
            String head = chunk.substring(0, headEnd);
            Matcher name = NAME.matcher(head);
            if (name.find()) {
                Matcher type = TYPE.matcher(head);
                String content = chunk.substring(headEnd + 4, chunk.length() - 2);
                parts.put(name.group(1), new Part(type.find() ? type.group(1) : "application/octet-stream",
                        content.getBytes(StandardCharsets.ISO_8859_1)));
            }
        }
        return parts;
    }
}
