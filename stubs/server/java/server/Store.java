/*
 * Part of the stand-in back end (see StubServer): its data, in memory, seeded at start from the
 * JSON files of the data directory (one file per area, e.g. data/users.json). Each file is one JSON
 * object; each member is either an array (a collection of records, e.g. "users") or an object (a
 * single record of settings, e.g. "market"). A collection named in two files gets the records of
 * both; an object named twice gets the members of both. Nothing is written back: every start
 * begins from the seed.
 * Records are Gson JsonObjects. list() and find() hand out the live records; handlers run one at
 * a time (StubServer holds one lock around them), so they may change them directly or through
 * update(). Uploaded files are kept here too (putFile / file) and served by Media under /files/.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    private final Map<String, List<JsonObject>> lists = new LinkedHashMap<>();
    private final Map<String, JsonObject> objects = new LinkedHashMap<>();
    private final Map<String, byte[]> fileData = new HashMap<>();

    public Store(File dataDir) throws IOException {
        File[] files = dataDir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) throw new IOException("no data directory: " + dataDir);
        Arrays.sort(files);
        for (File f : files) {
            JsonObject root = JsonParser.parseString(
                    new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                if (e.getValue().isJsonArray()) {
                    List<JsonObject> coll = lists.computeIfAbsent(e.getKey(), k -> new ArrayList<>());
                    for (JsonElement rec : e.getValue().getAsJsonArray()) coll.add(rec.getAsJsonObject());
                } else if (e.getValue().isJsonObject()) {
                    JsonObject one = objects.computeIfAbsent(e.getKey(), k -> new JsonObject());
                    for (Map.Entry<String, JsonElement> m : e.getValue().getAsJsonObject().entrySet()) {
                        one.add(m.getKey(), m.getValue());
                    }
                }
            }
        }
    }

    /** The live records of a collection (created empty when unknown). */
    public List<JsonObject> list(String coll) {
        return lists.computeIfAbsent(coll, k -> new ArrayList<>());
    }

    /** The live single record of that name (created empty when unknown). */
    public JsonObject obj(String name) {
        return objects.computeIfAbsent(name, k -> new JsonObject());
    }

    /** The first record whose field matches value (see matches), or null. */
    public JsonObject find(String coll, String field, String value) {
        for (JsonObject o : list(coll)) {
            if (matches(o.get(field), value)) return o;
        }
        return null;
    }

    /** Every record whose field matches value, in stored order. */
    public List<JsonObject> where(String coll, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(coll)) {
            if (matches(o.get(field), value)) out.add(o);
        }
        return out;
    }

    /**
     * Adds a record at the end of the collection. When it has no idField, it gets the next number
     * (one more than the largest numeric id there, at least 1).
     */
    public JsonObject add(String coll, String idField, JsonObject rec) {
        if (idField != null && !rec.has(idField)) {
            long max = 0;
            for (JsonObject o : list(coll)) {
                try {
                    max = Math.max(max, Long.parseLong(str(o, idField)));
                } catch (NumberFormatException e) {
                    // a non-numeric id takes no part in the numbering
                }
            }
            rec.addProperty(idField, max + 1);
        }
        list(coll).add(rec);
        return rec;
    }

    /** Sets the members of changes on the first record whose field matches value; null if none. */
    public JsonObject update(String coll, String field, String value, JsonObject changes) {
        JsonObject o = find(coll, field, value);
        if (o != null) {
            for (Map.Entry<String, JsonElement> e : changes.entrySet()) o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    /** Removes every record whose field matches value; returns how many went. */
    public int delete(String coll, String field, String value) {
        int n = 0;
        for (Iterator<JsonObject> it = list(coll).iterator(); it.hasNext(); ) {
            if (matches(it.next().get(field), value)) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    /** A field holding a value (compared as text), or an array holding it among its items. */
    public static boolean matches(JsonElement el, String value) {
        if (el == null || el.isJsonNull() || value == null) return false;
        if (el.isJsonPrimitive()) return el.getAsString().equals(value);
        if (el.isJsonArray()) {
            for (JsonElement item : el.getAsJsonArray()) {
                if (item.isJsonPrimitive() && item.getAsString().equals(value)) return true;
            }
        }
        return false;
    }

    /** One page of a list. */
    public static class Page {
        public List<JsonObject> items;
        public int total;
        /** Offset of the next page. */
        public int nextOffset;
        /** Cursor of the next page: the cursor field of the last item ("" when empty). */
        public String next = "";
        public boolean more;
    }

    /** Page by offset: size items from offset on. */
    public static Page page(List<JsonObject> items, int offset, int size) {
        Page p = new Page();
        int from = Math.min(Math.max(offset, 0), items.size());
        int to = Math.min(from + Math.max(size, 0), items.size());
        p.items = new ArrayList<>(items.subList(from, to));
        p.total = items.size();
        p.nextOffset = to;
        p.more = to < items.size();
        return p;
    }

    /**
     * Page by cursor: size items after the one whose field equals cursor (from the start when
     * cursor is null, empty, "0" or not found); next is that field of the last item given.
     */
    public static Page after(List<JsonObject> items, String field, String cursor, int size) {
        int from = 0;
        if (cursor != null && !cursor.isEmpty() && !cursor.equals("0")) {
            for (int i = 0; i < items.size(); i++) {
                if (matches(items.get(i).get(field), cursor)) {
                    from = i + 1;
                    break;
                }
            }
        }
        Page p = page(items, from, size);
        if (!p.items.isEmpty()) p.next = str(p.items.get(p.items.size() - 1), field);
        return p;
    }

    /**
     * Stores an uploaded file and records it in the collection "files" (file_id, name, size, type,
     * path); the file is served back at that path (/files/<file_id>/<name>) on any host.
     */
    public JsonObject putFile(String name, byte[] data) {
        String safe = (name == null || name.isEmpty() ? "file" : name).replaceAll("[^A-Za-z0-9._-]", "_");
        JsonObject rec = new JsonObject();
        add("files", "file_id", rec);
        String id = str(rec, "file_id");
        String type = URLConnection.guessContentTypeFromName(safe);
        rec.addProperty("name", safe);
        rec.addProperty("size", data.length);
        rec.addProperty("type", type == null ? "application/octet-stream" : type);
        rec.addProperty("path", "/files/" + id + "/" + safe);
        fileData.put(id, data);
        return rec;
    }

    /** The bytes of a stored file, or null. */
    public byte[] file(String fileId) {
        return fileData.get(fileId);
    }

    /** A field as text ("" when missing or null). */
    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A field as a number (def when missing or not a number). */
    public static int num(JsonObject o, String field, int def) {
        try {
            return Integer.parseInt(str(o, field).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Any value as a JSON tree (Gson). */
    public static JsonElement json(Object value) {
        return value instanceof JsonElement ? (JsonElement) value : StubServer.GSON.toJsonTree(value);
    }

    /** A JSON object from pairs: jobj("a", 1, "b", "x"). */
    public static JsonObject jobj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    /** SHA-256 of the text, in hex: how passwords are kept. */
    public static String sha256(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
