/*
 * Part of the stand-in back end (see StubServer): an answer with its own HTTP code, content type
 * and headers, for handlers that do not answer plain JSON with HTTP 200.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Reply {
    public final int code;
    public final String type;
    public final byte[] body;
    public final List<String[]> headers = new ArrayList<>();

    public Reply(int code, String type, byte[] body) {
        this.code = code;
        this.type = type;
        this.body = body;
    }

    /** The value as JSON (Gson) with the given HTTP code. */
    public static Reply json(int code, Object value) {
        return new Reply(code, "application/json; charset=utf-8",
                StubServer.GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String type, byte[] body) {
        return new Reply(200, type, body);
    }

    public static Reply text(String type, String body) {
        return new Reply(200, type, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Adds a response header (may be given more than once, e.g. Set-Cookie). */
    public Reply header(String name, String value) {
        headers.add(new String[]{name, value});
        return this;
    }
}
