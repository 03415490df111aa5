/*
 * Part of the stand-in back end (see StubServer): one request, read and parsed before the handler
 * runs. params merges, in this order, the query string, an application/x-www-form-urlencoded body,
 * the fields of a multipart/form-data body and the top-level values of a JSON object body (the
 * forms in which loopj's android-async-http 1.4.8 RequestParams sends them); a later value of the
 * same name wins. Uploaded files (multipart parts with a filename) are in files (name -> bytes)
 * and fileNames (name -> file name sent).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {
    public final String method;
    /** The request path with repeated slashes folded and a trailing slash added. */
    public final String path;
    /** The Host header without ":443" (all hosts reach this server). */
    public final String host;
    public final String query;
    public final byte[] body;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final Map<String, String> fileNames = new LinkedHashMap<>();
    /** Header names in lower case, first value of each. */
    public final Map<String, String> headers = new LinkedHashMap<>();
    /** The Cookie header as sent, "" when none. */
    public final String cookie;
    /** For a prefix handler ("/img/*"): the part of the path after the prefix. */
    String rest = "";

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = normalize(ex.getRequestURI().getPath());
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            if (!e.getValue().isEmpty()) headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
        }
        String h = headers.containsKey("host") ? headers.get("host") : "127.0.0.1";
        host = h.endsWith(":443") ? h.substring(0, h.length() - 4) : h;
        cookie = headers.containsKey("cookie") ? headers.get("cookie") : "";
        query = ex.getRequestURI().getRawQuery();
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (query != null) parseForm(query);
        String type = headers.containsKey("content-type") ? headers.get("content-type") : "";
        String lower = type.toLowerCase();
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1));
        } else if (lower.startsWith("multipart/form-data")) {
            String boundary = attribute(type, "boundary");
            if (boundary != null) parseMultipart(boundary);
        } else if (lower.startsWith("application/json") && body.length > 0) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        }
    }

    static String normalize(String p) {
        if (p == null || p.isEmpty()) p = "/";
        p = p.replaceAll("/{2,}", "/");
        return p.endsWith("/") ? p : p + "/";
    }

    /** The parameter, or null when it was not sent. */
    public String p(String name) {
        return params.get(name);
    }

    /** The parameter, or def when it was not sent or is empty. */
    public String p(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The parameter as a number, or def when it is missing or not a number. */
    public int i(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** One cookie of the Cookie header, or null. */
    public String cookie(String name) {
        for (String part : cookie.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equals(name)) return part.substring(eq + 1).trim();
        }
        return null;
    }

    /** The part of the path after a prefix handler's prefix, without the trailing slash added. */
    public String rest() {
        return rest;
    }

    /** "https://" + the host the request was sent to. */
    public String base() {
        return "https://" + host;
    }

    /** A stored path ("/img/a.png") as a URL on the host of this request; full URLs stay. */
    public String url(String pathOrUrl) {
        if (pathOrUrl == null || pathOrUrl.isEmpty() || !pathOrUrl.startsWith("/")) return pathOrUrl;
        return base() + pathOrUrl;
    }

    private void parseForm(String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The value of attribute name in a header value such as `form-data; name="a"; filename="b"`. */
    static String attribute(String header, String name) {
        Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + name + "=(\"([^\"]*)\"|[^;\\s]*)").matcher(header);
        if (!m.find()) return null;
        return m.group(2) != null ? m.group(2) : m.group(1);
    }

    private void parseMultipart(String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start < body.length && body[start] == '\r') start++;
            if (start < body.length && body[start] == '\n') start++;
            int end = indexOf(body, next, start);
            if (end < 0) break;
            int headEnd = indexOf(body, blank, start);
            if (headEnd >= 0 && headEnd <= end) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                String disposition = null;
                String partType = null;
                for (String line : head.split("\r\n")) {
                    int colon = line.indexOf(':');
                    if (colon < 0) continue;
                    String hn = line.substring(0, colon).trim().toLowerCase();
                    if (hn.equals("content-disposition")) disposition = line.substring(colon + 1).trim();
                    if (hn.equals("content-type")) partType = line.substring(colon + 1).trim();
                }
                String name = disposition == null ? null : attribute(disposition, "name");
                if (name != null) {
                    byte[] content = Arrays.copyOfRange(body, headEnd + blank.length, end);
                    String fileName = attribute(disposition, "filename");
                    if (fileName != null) {
                        files.put(name, content);
                        fileNames.put(name, fileName);
                    } else {
                        String cs = partType == null ? null : attribute(partType, "charset");
                        Charset charset = StandardCharsets.UTF_8;
                        try {
                            if (cs != null) charset = Charset.forName(cs);
                        } catch (RuntimeException e) {
                            // unknown charset: keep UTF-8
                        }
                        params.put(name, new String(content, charset));
                    }
                }
            }
            pos = end + 2;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
