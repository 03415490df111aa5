/*
 * Part of the stand-in back end (see StubServer): the image tools (avatar frames, Moments covers,
 * posters, the article editor) and the feature click counter, from the Store collections "frames"
 * (field which_model: 1 avatar, 2 Moments cover), "posters", "article_templates", and the ones this
 * module fills: "shared_images", "click_counts", "articles" (seed: data/imagetools.json). Image
 * fields hold /img/ paths, answered as URLs on the host asked.
 *   GET <frame path of a frame or poster>    a 64x64 PNG (Media.blankPng): a plain light grey frame, 8 px
 *                                            wide, round a transparent middle (other /img/: Media)
 *   /api/friends_circle/get/model_and_orn/   mark, which_model -> FrameBean {status, models[]}
 *   /api/friends_circle/save/share_image/    uid, share_way, image (data URI), which_model, device
 *                                            -> {status, url}: the image is stored as a file
 *   /api/get/model_and_orn/                  mark -> the posters, as FrameBean
 *   /api/click/count/                        id, mark -> {status, count}: one more click on id
 *   /api/beautiful/article/template/         mark, select_position -> EditBean {url, data}
 *   /api/beautiful/article/save/             uid, content (EditBean.data as JSON) -> MeiPianEdit
 *                                            {status, data{bf_id, ...}}; data URIs in the content
 *                                            blocks' url are stored as files and replaced by URLs
 * Bad input answers HTTP 200 with status 201 and a msg.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class ImageTools {

    static void register(StubServer s, Store st) throws IOException {
        final byte[] framePng = Media.blankPng(8);
        for (String coll : new String[]{"frames", "posters"}) {
            for (JsonObject m : st.list(coll)) s.on(Store.str(m, "frame"), r -> Reply.bytes("image/png", framePng));
        }
        s.on("/api/friends_circle/get/model_and_orn/", r ->
                models(r, st.where("frames", "which_model", r.p("which_model", "1"))));
        s.on("/api/get/model_and_orn/", r -> models(r, st.list("posters")));
        s.on("/api/friends_circle/save/share_image/", r -> {
            byte[] png = dataUri(r.p("image", ""));
            if (png == null) return StubServer.map("status", 201, "msg", "图片为空");
            JsonObject file = st.putFile("share_" + r.p("which_model", "0") + ".png", png);
            JsonObject rec = Store.jobj("uid", r.p("uid", ""), "share_way", r.p("share_way", ""),
                    "which_model", r.i("which_model", 0), "device", r.p("device", ""), "path", Store.str(file, "path"));
            st.add("shared_images", "id", rec);
            return StubServer.map("status", 200, "url", r.url(Store.str(file, "path")));
        });
        s.on("/api/click/count/", r -> {
            String id = r.p("id", "");
            JsonObject rec = st.find("click_counts", "id", id);
            if (rec == null) rec = st.add("click_counts", "id", Store.jobj("id", id, "count", 0));
            rec.addProperty("count", Store.num(rec, "count", 0) + 1);
            return StubServer.map("status", 200, "count", Store.num(rec, "count", 0));
        });
        s.on("/api/beautiful/article/template/", r -> {
            List<JsonObject> all = st.list("article_templates");
            int i = r.i("select_position", 0);
            if (i < 0 || i >= all.size()) return StubServer.map("status", 201, "msg", "模板不存在");
            JsonObject t = all.get(i);
            JsonObject data = t.getAsJsonObject("data").deepCopy();
            data.addProperty("head_portrait", r.url(Store.str(data, "head_portrait")));
            for (JsonElement b : data.getAsJsonArray("content")) {
                JsonObject block = b.getAsJsonObject();
                if (block.has("url")) block.addProperty("url", r.url(Store.str(block, "url")));
            }
            return StubServer.map("url", r.url(Store.str(t, "url")), "data", data);
        });
        s.on("/api/beautiful/article/save/", r -> {
            JsonObject data;
            try {
                data = JsonParser.parseString(r.p("content", "")).getAsJsonObject();
            } catch (RuntimeException e) {
                return StubServer.map("status", 201, "msg", "内容格式错误");
            }
            String uid = r.p("uid", "");
            if (uid.isEmpty() || Store.str(data, "title").isEmpty() || !data.has("content")) {
                return StubServer.map("status", 201, "msg", "缺少用户或标题");
            }
            for (JsonElement b : data.getAsJsonArray("content")) {
                JsonObject block = b.getAsJsonObject();
                byte[] img = dataUri(Store.str(block, "url"));
                if (img != null) block.addProperty("url", Store.str(st.putFile("article.png", img), "path"));
            }
            JsonObject rec = Store.jobj("uid", uid, "data", data);
            st.add("articles", "bf_id", rec);
            return StubServer.map("status", 200, "data", StubServer.map("bf_id", Store.str(rec, "bf_id"),
                    "author", Store.str(data, "author"), "head_portrait", Store.str(data, "head_portrait"),
                    "introduce", Store.str(data, "introduce"), "wx_id", Store.str(data, "wx_id")));
        });
    }

    /** The stored models with their image paths as URLs on the host asked. */
    private static Object models(Req r, List<JsonObject> stored) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : stored) {
            JsonObject c = m.deepCopy();
            for (String f : new String[]{"thumbnail", "frame", "material"}) {
                c.addProperty(f, r.url(Store.str(m, f)));
            }
            out.add(c);
        }
        return StubServer.map("status", 200, "models", out);
    }

    /** The bytes of a "data:...;base64," URI, or null when it is not one. */
    static byte[] dataUri(String uri) {
        int comma = uri.indexOf(";base64,");
        if (!uri.startsWith("data:") || comma < 0) return null;
        try {
            byte[] b = Base64.getMimeDecoder().decode(uri.substring(comma + 8));
            return b.length == 0 ? null : b;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
