/*
 * Part of the stand-in back end (see StubServer): the 发现 (discover) tab, from the Store collections
 * "activities", "h5_tiles", "banners", "short_videos", "video_danmu", "dynamic_msgs" and the records
 * "find_home" (live cover) and "float_live" (seed: data/find.json). Paths (any host):
 *   /api/v36/activity/get_list/           uid, mobile, mark, version -> ActivityBean {data, h5_info}
 *   /api/v36/activity/count_uv/           uid, activity_id -> uv + 1 (once per uid)
 *   /api/v3.6/home/top/                   ver, mark -> HomeActivityBean {info14 cover, info7 banners}
 *   /api/new/get/float_live/              version -> the live preview {rtmp, jump_room_mark, ...}; 201 when off
 *   /app/person/homepage/                 uid -> {dynamic}: the user's newest notice (empty fields if none)
 *   /api/del/community/dynamic_msg/       uid -> drops the user's notices
 *   /api/train/video/home_list_has_my/    uid, order (-check_time | -praise), time, praise -> ShortVideoBean
 *   /api/train/video/home/get/list/       time, uid -> ShortVideoBean (newest, as above)
 *   /api/train/video/my_list/             uid, video_type, time -> ShortVideoBean of the uid's videos
 *   /api/train/video/delete_my_video/     uid, video_id -> 200 when the video is the uid's, else 201
 *   /api/train/video/short_info/          video_id, uid -> {data{title, video_link, praise, content[]}, person}
 *   /api/train/video/short_praise/        video_id, uid -> praise + 1 (once per uid; anonymous always)
 *   /api/train/video/short_message/       video_id, time, text, uid -> stores a danmaku; 202 when muted
 * The public feeds hold only checked videos (check_time set). Lists give PAGE items after the cursor:
 * newest pages by check_time, hottest by praise, my_list by pub_time, all descending; an empty page
 * answers status 201 "没有更多了", as the app reads it.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Find {

    static final int PAGE = 6;

    static void register(StubServer s, Store st) {
        s.on("/api/v36/activity/get_list/", r -> {
            List<JsonObject> data = new ArrayList<>();
            for (JsonObject a : st.list("activities")) {
                JsonObject o = a.deepCopy();
                o.addProperty("icon", r.url(Store.str(a, "icon")));
                o.remove("uv_by");
                data.add(o);
            }
            List<JsonObject> tiles = new ArrayList<>();
            for (JsonObject t : st.list("h5_tiles")) {
                tiles.add(Store.jobj("name", Store.str(t, "name"), "icon", r.url(Store.str(t, "icon")), "link", Store.str(t, "link")));
            }
            return StubServer.map("status", 200, "msg", "SUCCESS", "data", data, "h5_info", tiles);
        });
        s.on("/api/v36/activity/count_uv/", r -> {
            JsonObject a = st.find("activities", "activity_id", r.p("activity_id", ""));
            if (a == null) return StubServer.map("status", 201, "msg", "活动不存在");
            if (once(a, "uv_by", r.p("uid", ""))) a.addProperty("uv", String.valueOf(Store.num(a, "uv", 0) + 1));
            return StubServer.map("status", 200, "uv", Store.str(a, "uv"));
        });
        s.on("/api/v3.6/home/top/", r -> {
            List<Map<String, Object>> banners = new ArrayList<>();
            for (JsonObject b : st.list("banners")) {
                banners.add(StubServer.map("link", Store.str(b, "link"), "name", Store.str(b, "name"), "icon", r.url(Store.str(b, "icon"))));
            }
            String cover = Store.str(st.obj("find_home"), "cover");
            List<Map<String, Object>> info14 = new ArrayList<>();
            if (!cover.isEmpty()) info14.add(StubServer.map("icon", r.url(cover)));
            return StubServer.map("status", 200, "msg", "success", "info14", info14, "info7", banners);
        });
        s.on("/api/new/get/float_live/", r -> {
            JsonObject live = st.obj("float_live");
            if (Store.num(live, "on", 0) != 1) return StubServer.map("status", 201, "msg", "暂无直播");
            return StubServer.map("status", 200, "jump_room_mark", Store.str(live, "jump_room_mark"),
                    "rtmp", Store.str(live, "rtmp"), "img_url", r.url(Store.str(live, "img_url")),
                    "background", r.url(Store.str(live, "background")));
        });
        s.on("/app/person/homepage/", r -> {
            List<JsonObject> mine = st.where("dynamic_msgs", "uid", r.p("uid", "0"));
            JsonObject d = mine.isEmpty() ? null : mine.get(mine.size() - 1);
            Map<String, Object> dynamic = StubServer.map();
            for (String k : new String[]{"head", "desc", "name", "content", "red_rain_id", "pro_id", "link"}) {
                dynamic.put(k, k.equals("head") ? r.url(Store.str(d, k)) : Store.str(d, k));
            }
            JsonObject wx = st.find("wx_accounts", "user_id", r.p("uid", "0"));
            return StubServer.map("status", 200, "dynamic", dynamic, "info", StubServer.map("wx_account", Store.str(wx, "wx_account")));
        });
        s.on("/api/del/community/dynamic_msg/", r ->
                StubServer.map("status", 200, "deleted", st.delete("dynamic_msgs", "uid", r.p("uid", "0"))));

        s.on("/api/train/video/home_list_has_my/", r -> {
            String uid = r.p("uid", "0");
            Object page = "-praise".equals(r.p("order", "")) ? hottest(r, st, r.i("praise", 0)) : newest(r, st, r.p("time", ""));
            if (page instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> m = (Map<String, Object>) page;
                m.put("has_my", st.where("short_videos", "uid", uid).isEmpty() ? 0 : 1);
            }
            return page;
        });
        s.on("/api/train/video/home/get/list/", r -> newest(r, st, r.p("time", "")));
        s.on("/api/train/video/my_list/", r -> {
            List<JsonObject> mine = st.where("short_videos", "uid", r.p("uid", ""));
            mine.sort(Comparator.comparing((JsonObject v) -> Store.str(v, "pub_time")).reversed());
            String time = r.p("time", "");
            List<JsonObject> after = new ArrayList<>();
            for (JsonObject v : mine) {
                if (time.isEmpty() || Store.str(v, "pub_time").compareTo(time) < 0) after.add(v);
            }
            return answer(r, after);
        });
        s.on("/api/train/video/delete_my_video/", r -> {
            JsonObject v = st.find("short_videos", "video_id", r.p("video_id", ""));
            if (v == null || !Store.str(v, "uid").equals(r.p("uid", ""))) {
                return StubServer.map("status", 201, "msg", "只能删除自己的视频");
            }
            st.delete("short_videos", "video_id", Store.str(v, "video_id"));
            st.delete("video_danmu", "video_id", Store.str(v, "video_id"));
            return StubServer.map("status", 200, "msg", "删除成功");
        });

        s.on("/api/train/video/short_info/", r -> {
            JsonObject v = st.find("short_videos", "video_id", r.p("video_id", ""));
            if (v == null) return StubServer.map("status", 201, "msg", "视频不存在");
            v.addProperty("read_num", Store.num(v, "read_num", 0) + 1);
            List<Map<String, Object>> content = new ArrayList<>();
            for (JsonObject d : st.where("video_danmu", "video_id", Store.str(v, "video_id"))) {
                content.add(StubServer.map("time", Store.num(d, "time", 0), "text", Store.str(d, "text")));
            }
            content.sort(Comparator.comparing(m -> (Integer) m.get("time")));
            Map<String, Object> data = StubServer.map("title", Store.str(v, "title"), "video_id", Store.str(v, "video_id"),
                    "video_link", r.url(Store.str(v, "video_link")), "praise", Store.num(v, "praise", 0),
                    "head_portrait", r.url(Store.str(v, "head_portrait")), "content", content);
            return StubServer.map("status", 200, "data", data,
                    "person", StubServer.map("uid", Store.str(v, "uid"), "wx_id", Store.str(v, "wx_id")));
        });
        s.on("/api/train/video/short_praise/", r -> {
            JsonObject v = st.find("short_videos", "video_id", r.p("video_id", ""));
            if (v == null) return StubServer.map("status", 201, "msg", "视频不存在");
            if (once(v, "praise_by", r.p("uid", "0"))) v.addProperty("praise", Store.num(v, "praise", 0) + 1);
            return StubServer.map("status", 200, "praise", Store.num(v, "praise", 0));
        });
        s.on("/api/train/video/short_message/", r -> {
            JsonObject v = st.find("short_videos", "video_id", r.p("video_id", ""));
            if (v == null) return StubServer.map("status", 201, "msg", "视频不存在");
            String uid = r.p("uid", "0");
            if (Store.matches(st.obj("find_home").get("muted"), uid)) return StubServer.map("status", 202, "msg", "你已被禁言");
            String text = r.p("text", "").trim();
            if (text.isEmpty()) return StubServer.map("status", 201, "msg", "弹幕不能为空");
            st.add("video_danmu", null, Store.jobj("video_id", Store.str(v, "video_id"), "time", r.i("time", 0), "text", text, "uid", uid));
            return StubServer.map("status", 200, "msg", "发送成功");
        });
    }

    /** Records uid in the record's list field; false when it was there (the anonymous "0" always counts). */
    static boolean once(JsonObject rec, String field, String uid) {
        if (uid.isEmpty() || uid.equals("0")) return true;
        if (Store.matches(rec.get(field), uid)) return false;
        if (!rec.has(field)) rec.add(field, new JsonArray());
        rec.getAsJsonArray(field).add(uid);
        return true;
    }

    /** Checked videos, newest check first, after the check_time cursor. */
    static Object newest(Req r, Store st, String time) {
        List<JsonObject> all = checked(st);
        all.sort(Comparator.comparing((JsonObject v) -> Store.str(v, "check_time")).reversed());
        List<JsonObject> after = new ArrayList<>();
        for (JsonObject v : all) {
            if (time.isEmpty() || Store.str(v, "check_time").compareTo(time) < 0) after.add(v);
        }
        return answer(r, after);
    }

    /** Checked videos, most praised first, below the praise cursor (0 = from the top). */
    static Object hottest(Req r, Store st, int praise) {
        List<JsonObject> all = checked(st);
        all.sort(Comparator.comparing((JsonObject v) -> Store.num(v, "praise", 0)).reversed()
                .thenComparing(v -> Store.str(v, "video_id")));
        List<JsonObject> after = new ArrayList<>();
        for (JsonObject v : all) {
            if (praise <= 0 || Store.num(v, "praise", 0) < praise) after.add(v);
        }
        return answer(r, after);
    }

    static List<JsonObject> checked(Store st) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : st.list("short_videos")) {
            if (!Store.str(v, "check_time").isEmpty()) out.add(v);
        }
        return out;
    }

    /** The first PAGE videos as a ShortVideoBean: data (the items) and list (their ids, in order). */
    static Object answer(Req r, List<JsonObject> videos) {
        if (videos.isEmpty()) return StubServer.map("status", 201, "msg", "没有更多了");
        List<Map<String, Object>> data = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (JsonObject v : videos.subList(0, Math.min(PAGE, videos.size()))) {
            Map<String, Object> m = StubServer.map();
            for (String k : new String[]{"video_id", "name", "title", "pub_time", "check_time"}) m.put(k, Store.str(v, k));
            for (String k : new String[]{"praise", "vip", "read_num"}) m.put(k, Store.num(v, k, 0));
            m.put("head_portrait", r.url(Store.str(v, "head_portrait")));
            m.put("pic_url", r.url(Store.str(v, "pic_url")));
            data.add(m);
            ids.add(Store.str(v, "video_id"));
        }
        return StubServer.map("status", 200, "msg", "success", "list", ids, "data", data);
    }
}
