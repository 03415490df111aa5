/*
 * Part of the stand-in back end (see StubServer): the add-fans area (私域营销 加粉丝) and its uploads,
 * from the Store collection "wechat_groups" (seed: data/addfans.json); its uploads go through Qiniu.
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
    }
}
