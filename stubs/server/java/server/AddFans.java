/*
 * Part of the stand-in back end (see StubServer): the add-fans area (私域营销 加粉丝) and its uploads,
 * from the Store collections "wechat_groups" (seed: data/addfans.json), "upload_tokens" and
 * "qiniu_files".
 *   /api/get/wechat_groups/               uid, page (from 1) -> {status, data:[{qrcode_id, qrcode,
 *                                          master_number}]}, 12 a page, newest first; an admin
 *                                          (uid 102, as the app's AddGroupAdapter has it) also sees
 *                                          the entries still waiting for review, others only passed
 *                                          ones. A page past the end has an empty data list.
 *   /api/upload/wechat_group/qrcode/      uid, qrcode (image URL), master_number -> 200 (a new entry
 *                                          waiting for review) | 201 msg
 *   /api/review/wechat_group/qrcode/      type (1 pass, 2 delete), qrcode_id -> 200 | 201 msg
 *   /api/android/img/                     base64 (a data: URL or plain Base64 of an image) -> 200
 *                                          {msg: URL of the stored image} | 201 msg
 *   /api/create/token/                    policy, origin -> {status, info: Qiniu upload token,
 *                                          key, url (where the file will be served)}
 *   POST / (Qiniu form upload, over http)  token, key, file -> {key, hash} | HTTP 401 bad token
 *   /qiniu/<key>                          the file uploaded under that key
 * The upload token has Qiniu's form (access key : signature : URL-safe Base64 of the policy JSON
 * with scope "bucket:key" and deadline); the signature is a SHA-256 of a per-start secret, the key
 * and the policy, checked on upload. The SDK first asks uc.qbox.me (/v2/query) for the upload
 * host: the answer names upload.qiniup.com, which the hosts file sends here.
 */
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class AddFans {
    static final String ADMIN = "102";
    static final int PAGE = 12;
    static final String AK = "standin-ak";
    static final String BUCKET = "standin-video";
    private static final String SECRET = UUID.randomUUID().toString();

    static void register(StubServer s, Store st) {
        s.on("/api/get/wechat_groups/", r -> {
            boolean admin = ADMIN.equals(r.p("uid", ""));
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject g : st.list("wechat_groups")) {
                if (admin || "passed".equals(Store.str(g, "state"))) shown.add(g);
            }
            Collections.reverse(shown);
            int page = Math.max(r.i("page", 1), 1);
            List<Object> data = new ArrayList<>();
            for (JsonObject g : Store.page(shown, (page - 1) * PAGE, PAGE).items) {
                data.add(StubServer.map("qrcode_id", Store.str(g, "qrcode_id"), "qrcode", r.url(Store.str(g, "qrcode")),
                        "master_number", Store.str(g, "master_number")));
            }
            return StubServer.map("status", 200, "data", data);
        });
        s.on("/api/upload/wechat_group/qrcode/", r -> {
            String qrcode = r.p("qrcode", "");
            String number = r.p("master_number", "").trim();
            if (r.p("uid", "").isEmpty()) return Users.fail("请先登录");
            if (qrcode.isEmpty() || number.isEmpty()) return Users.fail("请上传群二维码并填写群号码");
            st.add("wechat_groups", "qrcode_id", Store.jobj("uid", r.p("uid"), "qrcode", qrcode,
                    "master_number", number, "state", "pending"));
            return StubServer.map("status", 200, "msg", "提交成功，请等待审核");
        });
        s.on("/api/review/wechat_group/qrcode/", r -> {
            String id = r.p("qrcode_id", "");
            if (st.find("wechat_groups", "qrcode_id", id) == null) return Users.fail("二维码不存在");
            int type = r.i("type", 0);
            if (type == 1) {
                st.update("wechat_groups", "qrcode_id", id, Store.jobj("state", "passed"));
            } else if (type == 2) {
                st.delete("wechat_groups", "qrcode_id", id);
            } else {
                return Users.fail("未知操作");
            }
            return StubServer.map("status", 200, "msg", "操作成功");
        });
        s.on("/api/android/img/", r -> {
            String b64 = r.p("base64", "");
            int comma = b64.indexOf(',');
            String ext = b64.startsWith("data:image/jpeg") || b64.startsWith("data:image/jpg") ? "jpg" : "png";
            byte[] img;
            try {
                img = Base64.getMimeDecoder().decode(b64.substring(comma + 1));
            } catch (IllegalArgumentException e) {
                img = new byte[0];
            }
            if (img.length == 0) return Users.fail("图片上传失败");
            JsonObject f = st.putFile("img." + ext, img);
            return StubServer.map("status", 200, "msg", r.url(Store.str(f, "path")));
        });
        s.on("/api/create/token/", r -> {
            String policy = r.p("policy", "");
            if (policy.isEmpty()) return Users.fail("缺少 policy");
            String key = policy.toLowerCase() + "/" + r.p("origin", "").toLowerCase() + "_"
                    + UUID.randomUUID().toString().replace("-", "") + ".mp4";
            long deadline = System.currentTimeMillis() / 1000 + 3600;
            String json = StubServer.GSON.toJson(StubServer.map("scope", BUCKET + ":" + key, "deadline", deadline));
            String encoded = Base64.getUrlEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
            st.add("upload_tokens", null, Store.jobj("key", key, "policy", policy, "origin", r.p("origin", "")));
            return StubServer.map("status", 200, "info", AK + ":" + sign(encoded) + ":" + encoded, "key", key,
                    "url", r.url("/qiniu/" + key));
        });
        s.on("/v2/query/", r -> {
            List<String> hosts = new ArrayList<>();
            hosts.add("upload.qiniup.com");
            Object domains = StubServer.map("main", hosts, "backup", new ArrayList<String>());
            return StubServer.map("ttl", 86400, "up", StubServer.map("acc", domains, "src", domains,
                    "old_acc", domains, "old_src", domains));
        });
        s.on("/", r -> {
            String token = r.p("token", "");
            String[] parts = token.split(":");
            if (!"POST".equals(r.method) || !r.files.containsKey("file")) return null;
            if (parts.length != 3 || !parts[1].equals(sign(parts[2]))) {
                return Reply.json(401, StubServer.map("error", "bad token")).header("X-Reqid", reqId());
            }
            String policy = new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8);
            String scope = com.google.gson.JsonParser.parseString(policy).getAsJsonObject().get("scope").getAsString();
            String key = r.p("key", scope.substring(scope.indexOf(':') + 1));
            byte[] data = r.files.get("file");
            JsonObject f = st.putFile(key.substring(key.lastIndexOf('/') + 1), data);
            st.delete("qiniu_files", "key", key);
            st.add("qiniu_files", null, Store.jobj("key", key, "file_id", Store.str(f, "file_id")));
            return Reply.json(200, StubServer.map("key", key, "hash", Store.sha256(new String(data, StandardCharsets.ISO_8859_1))))
                    .header("X-Reqid", reqId());
        });
        s.on("/qiniu/*", r -> {
            JsonObject q = st.find("qiniu_files", "key", r.rest());
            return q == null ? null : Reply.bytes("video/mp4", st.file(Store.str(q, "file_id")));
        });
    }

    private static String sign(String encodedPolicy) {
        return Store.sha256(SECRET + encodedPolicy).substring(0, 28);
    }

    private static String reqId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
