/*
 * Part of the stand-in back end (see StubServer): upload tokens and Qiniu's form upload, which
 * qiniu-android-sdk sends to Qiniu's hosts (the hosts file sends them here). Collection
 * "upload_tokens" holds each token given out with its key; "uploads" maps a key to its stored file.
 *   /api/create/token/    policy, size -> token[], img_key[], uri[] (one per file; uri serves the
 *                         file once uploaded); the first also as info, key, url (the one-file form)
 *   /v2/query/            ak, bucket -> the zone: every upload host is upload.qiniup.com
 *   /  (POST multipart)   token, key, file -> {key, hash} (stored) | HTTP 401 for an unknown token
 *   /qiniu/<key>          the uploaded file
 */
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

public class Qiniu {

    static void register(StubServer s, Store st) {
        s.on("/api/create/token/", r -> {
            int size = r.i("size", 1);
            if (size < 1 || size > 9) return Users.fail("图片数量不对");
            List<String> tokens = new ArrayList<>(), keys = new ArrayList<>(), uris = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                String policyName = r.p("policy", "img");
                String key = policyName + "/" + UUID.randomUUID().toString().replace("-", "")
                        + (policyName.contains("VIDEO") ? ".mp4" : ".jpg");
                String policy = StubServer.GSON.toJson(StubServer.map("scope", "stand-in:" + key,
                        "deadline", System.currentTimeMillis() / 1000 + 3600));
                String token = "stand-in-ak:" + Store.sha256(policy).substring(0, 27) + ":"
                        + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
                st.add("upload_tokens", null, Store.jobj("token", token, "key", key));
                tokens.add(token);
                keys.add(key);
                uris.add(r.url("/qiniu/" + key));
            }
            return StubServer.map("status", 200, "token", tokens, "img_key", keys, "uri", uris,
                    "info", tokens.get(0), "key", keys.get(0), "url", uris.get(0));
        });
        s.on("/v2/query/", r -> {
            JsonObject hosts = Store.jobj("main", List.of("upload.qiniup.com"), "backup", List.of("up.qiniup.com"));
            return StubServer.map("ttl", 86400, "up", StubServer.map("acc", hosts, "src", hosts, "old_acc", hosts, "old_src", hosts));
        });
        s.on("/", r -> {
            JsonObject t = st.find("upload_tokens", "token", r.p("token", ""));
            if (t == null || !"POST".equals(r.method) || !r.files.containsKey("file")) {
                return Reply.json(401, StubServer.map("error", "bad token")).header("X-Reqid", "stand-in");
            }
            String key = r.p("key", Store.str(t, "key"));
            JsonObject f = st.putFile(key.substring(key.lastIndexOf('/') + 1), r.files.get("file"));
            st.delete("uploads", "key", key);
            st.add("uploads", null, Store.jobj("key", key, "file_id", Store.str(f, "file_id")));
            return Reply.json(200, StubServer.map("key", key, "hash", Store.sha256(key))).header("X-Reqid", "stand-in");
        });
        s.on("/qiniu/*", r -> {
            JsonObject u = st.find("uploads", "key", r.rest());
            if (u == null) return null;
            JsonObject f = st.find("files", "file_id", Store.str(u, "file_id"));
            return Reply.bytes(Store.str(f, "type"), st.file(Store.str(u, "file_id")));
        });
    }
}
