/*
 * Part of the stand-in back end (see StubServer): tutor content, from the Store
 * collections "tutors", "products", "labels", "videos", "video_danmu", "courses", "bullets",
 * "stories", "records", "record_msgs", "questions", "follows", "purchases", "banned" and "uploads"
 * (seed: data/tutor.json). A product is one card of the tag lists: its link names the screen
 * (TutorVideoPlay&id, TutorVociePlay&course&tutor, TutorArticleDetail&id, TutorPlayScreenMovie&id).
 *   /api/v3.6/home/product/label/      -> {data[{order_name, pic, name}]}
 *   /api/v3.6/home/product/list/       name (order_name), order_id cursor -> 200 {order_id, data[]} | 201 no more
 *   /api/v3.6/product/guide/list/      pro_id, order_id -> TutorVideoPlayBean (the same tutor's other products) | 201
 *   /api/v3.6/tutor/course/list/       tutor_id, next_id -> FineCourseBean (the tutor's products)
 *   /api/v3.6/vp/has_bought/           pro_id, uid -> {data{has_bought "0"/"1", vip}} (bought = in "purchases")
 *   /api/v3.6/tutor/info/              tutor_id, pro_id -> the tutor card (praise: the product's)
 *   /api/v3.6/tutor/detail/            tutor_id, uid -> TeacherInfoBean (is_link: uid follows the tutor)
 *   /api/v3.6/link/tutor/              tutor_id, uid -> 200 followed | 202 already | 201 not logged in
 *   /api/v3.6/update/tutor/            tutor_id, type 0 avatar 1 honour 2 wx 3 name 4 labels (JSON array) 5 intro, content
 *   /api/user/change_portrait/         uid, base64 (data:image/png;base64,...) -> {msg: stored image URL}
 *   /api/v3.6/tutor/question/push/     tutor_id, uid, content -> a new question
 *   /api/v3.6/tutor/question/list/     tutor_id, page -> InteractiveBean (10 a page, next_request.type 1 = more)
 *   /api/v3.6/tutor/question/answer/   id, uid (the tutor), content (answer JSON) -> 200 | 201
 *   /api/v3.6/tutor/question/del/      id, uid (the tutor) -> 200 | 201
 *   /api/v3.6/virtualpro/intro/        pro_id -> {data{title, content: the rows as a JSON text}}
 *   /api/v3.6/vp/get_story_vp/         id_story -> {data{title, content: the rows as an array}}
 *   /api/v3.6/vp/praise_add/           pro_id -> {data{praise}} (one more)
 *   /api/train/video/get/video/        video_id -> SingleVideoBean (content = the video's danmaku); other ids: see Train
 *   /api/train/video/send/message/     video_id, time, text, uid -> 200 stored | 202 uid is banned | 201
 *   /app/listen/course/                courseID -> WSTotalBean ("status" as text)
 *                                      (a course's course_id may list more ids: the 学院 courses it stands for)
 *   /app/listen/again/                 courseID -> {info{title, img}}
 *   /api/course/bullet/                course -> {data[{content, start_time}]}
 *   /api/course/new_bullet/            course, uid, time, text -> 200 stored | 202 banned | 201
 *   /api/3_3_0/live/get_record_info/   live_log_id -> the recording, its room info and gifts
 *   /api/3_3_0/live/get_record_msg/    pub_time yyyyMMddHHmmss -> the room messages of that minute, from that second
 * Image paths are stored as /img/... and answered as URLs on the request's host.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Tutor {

    static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter COMPACT = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    static void register(StubServer s, Store st) {
        s.on("/api/v3.6/home/product/label/", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject l : st.list("labels")) {
                out.add(StubServer.map("order_name", Store.str(l, "order_name"), "name", Store.str(l, "name"),
                        "pic", r.url(Store.str(l, "pic"))));
            }
            return StubServer.map("status", 200, "data", out);
        });
        s.on("/api/v3.6/home/product/list/", r -> {
            List<JsonObject> items = st.where("products", "labels", r.p("name", ""));
            Store.Page p = Store.after(items, "order_id", r.p("order_id", "0"), 5);
            if (p.items.isEmpty()) return Users.fail("没有更多内容了");
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject o : p.items) out.add(product(r, st, o));
            return StubServer.map("status", 200, "order_id", Integer.parseInt(p.next), "data", out);
        });
        s.on("/api/v3.6/product/guide/list/", r -> {
            JsonObject me = st.find("products", "pro_id", r.p("pro_id", ""));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject o : st.where("products", "tutor_id", Store.str(me, "tutor_id"))) {
                if (o != me) items.add(o);
            }
            Store.Page p = Store.after(items, "order_id", r.p("order_id", "0"), 3);
            if (p.items.isEmpty()) return Users.fail("没有更多内容了");
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject o : p.items) out.add(product(r, st, o));
            return StubServer.map("status", 200, "data",
                    StubServer.map("last_order_id", Integer.parseInt(p.next), "vplist", out));
        });
        s.on("/api/v3.6/tutor/course/list/", r -> {
            List<JsonObject> items = st.where("products", "tutor_id", r.p("tutor_id", ""));
            Store.Page p = Store.after(items, "order_id", r.p("next_id", "0"), 5);
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject o : p.items) {
                Map<String, Object> c = product(r, st, o);
                c.put("pub_time", LocalDateTime.ofEpochSecond(Store.num(o, "pub_time", 0), 0, java.time.ZoneOffset.ofHours(8)).format(SECOND));
                out.add(c);
            }
            return StubServer.map("status", 200, "next_id", p.more ? Integer.parseInt(p.next) : 0, "data", out);
        });
        s.on("/api/v3.6/vp/has_bought/", r -> {
            boolean bought = false;
            for (JsonObject b : st.where("purchases", "pro_id", r.p("pro_id", ""))) {
                bought |= Store.str(b, "user_id").equals(r.p("uid", "-"));
            }
            JsonObject pr = st.find("products", "pro_id", r.p("pro_id", ""));
            return StubServer.map("status", 200, "data",
                    StubServer.map("has_bought", bought ? "1" : "0", "vip", Store.num(pr, "vip", 0)));
        });
        s.on("/api/v3.6/tutor/info/", r -> {
            JsonObject t = st.find("tutors", "tutor_id", r.p("tutor_id", ""));
            if (t == null) return Users.fail("导师不存在");
            JsonObject pr = st.find("products", "pro_id", r.p("pro_id", ""));
            int answers = 0;
            for (JsonObject q : st.where("questions", "tutor_id", Store.str(t, "tutor_id"))) {
                if (q.has("aBody") && !q.get("aBody").isJsonNull()) answers++;
            }
            return StubServer.map("status", 200, "data", StubServer.map(
                    "num_tutor_answers", answers,
                    "fans_count", st.where("follows", "tutor_id", Store.str(t, "tutor_id")).size(),
                    "tutor_pic", r.url(Store.str(t, "tutor_pic")), "is_auth", Store.num(t, "is_auth", 0),
                    "tutor_name", Store.str(t, "tutor_name"), "honor", Store.str(t, "honor"),
                    "tutor_wx", Store.str(t, "tutor_wx"), "praise", Store.num(pr, "praise", 0),
                    "label", t.get("label"), "intro", Store.str(t, "intro")));
        });
        s.on("/api/v3.6/tutor/detail/", r -> {
            JsonObject t = st.find("tutors", "tutor_id", r.p("tutor_id", ""));
            if (t == null) return Users.fail("导师不存在");
            String tid = Store.str(t, "tutor_id");
            List<JsonObject> fans = st.where("follows", "tutor_id", tid);
            List<String> pics = new ArrayList<>();
            boolean linked = false;
            int today = 0;
            String day = LocalDateTime.now().format(SECOND).substring(0, 10);
            for (JsonObject f : fans) {
                JsonObject u = st.find("users", "user_id", Store.str(f, "user_id"));
                if (pics.size() < 3) pics.add(r.url(u != null ? Store.str(u, "portrait") : "/img/fan.png"));
                linked |= Store.str(f, "user_id").equals(r.p("uid", "-"));
                if (Store.str(f, "time").startsWith(day)) today++;
            }
            return StubServer.map("status", 200, "data", StubServer.map(
                    "tutor_pic", r.url(Store.str(t, "tutor_pic")), "is_auth", Store.num(t, "is_auth", 0),
                    "tutor_name", Store.str(t, "tutor_name"), "tutor_honor", Store.str(t, "honor"),
                    "tutor_wx", Store.str(t, "tutor_wx"), "label", t.get("label"), "intro", Store.str(t, "intro"),
                    "is_link", linked ? 1 : 0, "fans_pic", pics, "fans_count", fans.size(), "new_count", today));
        });
        s.on("/api/v3.6/link/tutor/", r -> {
            String uid = r.p("uid", "");
            if (uid.isEmpty()) return Users.fail("请先登录");
            for (JsonObject f : st.where("follows", "tutor_id", r.p("tutor_id", ""))) {
                if (Store.str(f, "user_id").equals(uid)) return StubServer.map("status", 202, "msg", "已关注");
            }
            st.add("follows", null, Store.jobj("tutor_id", r.p("tutor_id", ""), "user_id", uid,
                    "time", LocalDateTime.now().format(SECOND)));
            return StubServer.map("status", 200, "msg", "关注成功");
        });
        s.on("/api/v3.6/update/tutor/", r -> {
            JsonObject t = st.find("tutors", "tutor_id", r.p("tutor_id", ""));
            if (t == null) return Users.fail("导师不存在");
            String c = r.p("content", "");
            String[] fields = {"tutor_pic", "honor", "tutor_wx", "tutor_name", "label", "intro"};
            int type = r.i("type", -1);
            if (type < 0 || type >= fields.length) return Users.fail("修改失败");
            if (type == 4) {
                JsonElement labels = JsonParser.parseString(c);
                if (!labels.isJsonArray()) return Users.fail("修改失败");
                t.add("label", labels);
            } else {
                t.addProperty(fields[type], c);
            }
            return StubServer.map("status", 200, "msg", "修改成功");
        });
        s.on("/api/user/change_portrait/", r -> {
            String b64 = r.p("base64", "");
            int comma = b64.indexOf(',');
            if (!b64.startsWith("data:image/") || comma < 0) return Users.fail("图片格式错误");
            byte[] png = Base64.getMimeDecoder().decode(b64.substring(comma + 1));
            JsonObject rec = st.putFile("portrait_" + r.p("uid", "") + ".png", png);
            return StubServer.map("status", 200, "msg", r.url(Store.str(rec, "path")));
        });
        s.on("/api/v3.6/tutor/question/push/", r -> {
            String uid = r.p("uid", "");
            String content = r.p("content", "").trim();
            if (uid.isEmpty()) return Users.fail("请先登录");
            if (content.isEmpty()) return Users.fail("问题不能为空");
            JsonObject u = st.find("users", "user_id", uid);
            JsonObject q = Store.jobj("tutor_id", r.p("tutor_id", ""), "qUid", uid,
                    "qName", Store.str(u, "name"), "qPic", Store.str(u, "portrait"), "qBody", content,
                    "qTime", LocalDateTime.now().format(SECOND), "is_vip", 0, "q_is_vip", 0);
            q.add("aBody", null);
            st.add("questions", "qID", q);
            return StubServer.map("status", 200, "msg", "提问成功");
        });
        s.on("/api/v3.6/tutor/question/list/", r -> {
            JsonObject t = st.find("tutors", "tutor_id", r.p("tutor_id", ""));
            int page = Math.max(r.i("page", 1), 1);
            Store.Page p = Store.page(st.where("questions", "tutor_id", r.p("tutor_id", "")), (page - 1) * 10, 10);
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject q : p.items) {
                boolean answered = q.has("aBody") && !q.get("aBody").isJsonNull();
                JsonObject a = answered ? q.getAsJsonObject("aBody").deepCopy() : Store.jobj("link", "", "duration", "0", "type", 3);
                if (answered) a.addProperty("link", r.url(Store.str(a, "link")));
                out.add(StubServer.map("qID", Store.str(q, "qID"), "qUid", Store.str(q, "qUid"),
                        "qName", Store.str(q, "qName"), "qPic", r.url(Store.str(q, "qPic")), "qBody", Store.str(q, "qBody"),
                        "qTime", Store.str(q, "qTime"), "is_vip", Store.num(q, "is_vip", 0), "q_is_vip", Store.num(q, "q_is_vip", 0),
                        "aUid", Store.str(t, "tutor_id"), "aName", Store.str(t, "tutor_name"), "aPic", r.url(Store.str(t, "tutor_pic")),
                        "aBody", a, "beAnswered", answered, "is_old", 0));
            }
            return StubServer.map("status", 200, "msg", "ok", "data", out,
                    "next_request", StubServer.map("old_page", page, "new_page", page + 1, "type", p.more ? 1 : 0));
        });
        s.on("/api/v3.6/tutor/question/answer/", r -> {
            JsonObject q = st.find("questions", "qID", r.p("id", ""));
            if (q == null || !Store.str(q, "tutor_id").equals(r.p("uid", "-"))) return Users.fail("提交失败");
            JsonElement a = JsonParser.parseString(r.p("content", "{}"));
            if (!a.isJsonObject() || Store.str(a.getAsJsonObject(), "link").isEmpty()) return Users.fail("提交失败");
            q.add("aBody", a);
            return StubServer.map("status", 200, "msg", "感谢您的回答");
        });
        s.on("/api/v3.6/tutor/question/del/", r -> {
            JsonObject q = st.find("questions", "qID", r.p("id", ""));
            if (q == null || !Store.str(q, "tutor_id").equals(r.p("uid", "-"))) return Users.fail("删除失败");
            st.delete("questions", "qID", r.p("id", ""));
            return StubServer.map("status", 200, "msg", "删除成功");
        });
        s.on("/api/v3.6/virtualpro/intro/", r -> {
            JsonObject p = st.find("products", "pro_id", r.p("pro_id", ""));
            if (p == null || !p.has("intro")) return Users.fail("暂无简介");
            return StubServer.map("status", 200, "data", StubServer.map("title", Store.str(p, "intro_title"),
                    "content", rows(r, p.getAsJsonArray("intro")).toString()));
        });
        s.on("/api/v3.6/vp/get_story_vp/", r -> {
            JsonObject o = st.find("stories", "id_story", r.p("id_story", ""));
            if (o == null) return Users.fail("内容不存在");
            return StubServer.map("status", 200, "data", StubServer.map("title", Store.str(o, "title"),
                    "content", rows(r, o.getAsJsonArray("content"))));
        });
        s.on("/api/v3.6/vp/praise_add/", r -> {
            JsonObject p = st.find("products", "pro_id", r.p("pro_id", ""));
            if (p == null) return Users.fail("内容不存在");
            p.addProperty("praise", Store.num(p, "praise", 0) + 1);
            return StubServer.map("status", 200, "data", StubServer.map("praise", Store.num(p, "praise", 0)));
        });
        s.on("/api/train/video/get/video/", r -> {
            JsonObject v = st.find("videos", "video_id", r.p("video_id", ""));
            if (v == null) return Train.getVideo(r, st);
            List<Map<String, Object>> content = new ArrayList<>();
            for (JsonObject d : st.where("video_danmu", "video_id", Store.str(v, "video_id"))) {
                content.add(StubServer.map("time", Store.num(d, "time", 0), "text", Store.str(d, "text")));
            }
            return StubServer.map("status", 200,
                    "data", StubServer.map("title", Store.str(v, "title"), "video_id", Store.str(v, "video_id"),
                            "video_link", r.url(Store.str(v, "video_link")), "praise", Store.num(v, "praise", 0), "content", content),
                    "person", StubServer.map("wx_id", Store.str(v, "wx_id"), "uid", Store.str(v, "uid")));
        });
        s.on("/api/train/video/send/message/", r -> st.find("videos", "video_id", r.p("video_id", "")) == null
                ? Train.sendMessage(r, st) : danmaku(r, st, "video_danmu", "video_id", r.p("video_id", ""), "time", "text"));
        s.on("/app/listen/course/", r -> {
            JsonObject c = st.find("courses", "course_id", r.p("courseID", ""));
            if (c == null) return StubServer.map("status", "201", "msg", "课程不存在");
            JsonArray body = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("body")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("link", r.url(Store.str(b, "link")));
                body.add(b);
            }
            return StubServer.map("status", "200", "msg", "ok", "info", StubServer.map("img", r.url(Store.str(c, "img")),
                    "praise", Store.str(c, "praise"), "praised", Store.num(c, "praised", 0), "title", Store.str(c, "title"),
                    "tName", Store.str(c, "tName"), "body", body));
        });
        s.on("/app/listen/again/", r -> {
            JsonObject c = st.find("courses", "course_id", r.p("courseID", ""));
            if (c == null) return Users.fail("课程不存在");
            return StubServer.map("status", 200, "msg", "ok",
                    "info", StubServer.map("title", Store.str(c, "title"), "img", r.url(Store.str(c, "img"))));
        });
        s.on("/api/course/bullet/", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject b : st.where("bullets", "course", r.p("course", ""))) {
                out.add(StubServer.map("content", Store.str(b, "content"), "start_time", Store.num(b, "start_time", 0)));
            }
            return StubServer.map("status", 200, "data", out);
        });
        s.on("/api/course/new_bullet/", r -> danmaku(r, st, "bullets", "course", r.p("course", ""), "start_time", "content"));
        s.on("/api/3_3_0/live/get_record_info/", r -> {
            JsonObject rec = st.find("records", "live_log_id", r.p("live_log_id", ""));
            if (rec == null) return Users.fail("回放不存在");
            JsonObject data = rec.deepCopy();
            data.addProperty("record_url", r.url(Store.str(rec, "record_url")));
            JsonObject other = data.getAsJsonObject("orther_info");
            other.addProperty("portrait", r.url(Store.str(other, "portrait")));
            for (JsonElement g : data.getAsJsonArray("gift_info")) {
                g.getAsJsonObject().addProperty("material", r.url(Store.str(g.getAsJsonObject(), "material")));
            }
            return StubServer.map("status", 200, "data", data);
        });
        s.on("/api/3_3_0/live/get_record_msg/", r -> {
            LocalDateTime from = LocalDateTime.parse(r.p("pub_time", "19700101000000"), COMPACT);
            LocalDateTime to = from.withSecond(0).plusMinutes(1);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : st.list("record_msgs")) {
                LocalDateTime t = LocalDateTime.parse(Store.str(m, "pub_time"), SECOND);
                if (!t.isBefore(from) && t.isBefore(to)) {
                    JsonObject copy = m.deepCopy();
                    JsonObject d = copy.getAsJsonObject("data");
                    d.addProperty("portrait", r.url(Store.str(d, "portrait")));
                    out.add(copy);
                }
            }
            return StubServer.map("status", 200, "data", out);
        });
    }

    /** A stored danmaku: 202 when the user is banned, 201 without user or text, else stored with its time. */
    static Object danmaku(Req r, Store st, String coll, String idField, String id, String timeField, String textField) {
        String uid = r.p("uid", "");
        String text = r.p("text", "").trim();
        if (uid.isEmpty() || text.isEmpty() || id.isEmpty()) return Users.fail("弹幕发送失败");
        if (st.find("banned", "user_id", uid) != null) return StubServer.map("status", 202, "msg", "您已被禁言");
        st.add(coll, null, Store.jobj(idField, id, timeField, r.i("time", 0), textField, text, "uid", uid));
        return StubServer.map("status", 200, "msg", "发送成功");
    }

    /** Content rows with their image paths as URLs on the request's host. */
    static JsonArray rows(Req r, JsonArray rows) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty("url", r.url(Store.str(row, "url")));
            out.add(row);
        }
        return out;
    }

    /** One product as the lists give it (ProductListBean, VplistBean and FineCourseBean read it). */
    static Map<String, Object> product(Req r, Store st, JsonObject o) {
        JsonObject t = st.find("tutors", "tutor_id", Store.str(o, "tutor_id"));
        return StubServer.map("pro_id", Store.str(o, "pro_id"), "order_id", Store.num(o, "order_id", 0),
                "title", Store.str(o, "title"), "pic", r.url(Store.str(o, "pic")), "link", Store.str(o, "link"),
                "tutor_id", Store.num(o, "tutor_id", 0), "tutor_name", Store.str(t, "tutor_name"),
                "tutor_pic", r.url(Store.str(t, "tutor_pic")), "tutor_honor", Store.str(t, "honor"),
                "tutor_label", t == null ? new JsonArray() : t.get("label"), "is_auth", Store.num(t, "is_auth", 0),
                "vip", Store.num(o, "vip", 0), "pub_time", Store.num(o, "pub_time", 0), "pv", Store.num(o, "pv", 0),
                "praise", Store.num(o, "praise", 0), "is_praise", 0, "cmt_count", 0, "is_fans", 0, "type", 0,
                "price_free", Store.str(o, "price_free"), "fy_fx_free", Store.str(o, "fy_fx_free"),
                "fy_fx_vip", Store.str(o, "fy_fx_vip"), "fy_sell_free", Store.str(o, "fy_sell_free"),
                "fy_sell_vip", Store.str(o, "fy_sell_vip"), "default_img", r.url(Store.str(o, "default_img")),
                "id_intro", Store.str(o, "pro_id"), "comment", new JsonArray());
    }
}
