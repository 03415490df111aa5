/*
 * Part of the stand-in back end (see StubServer): the 学院 (academy) area — the training home's
 * banners and recommended videos, the four course tabs, all videos by group, one video with its
 * danmaku, likes and danmaku sending. Store collections "train_banners", "train_videos",
 * "train_groups", "train_courses" and the record "train" (seed: data/train.json). Videos play
 * from /media/<id>.mp4 (Media serves a short MP4 there); images are /img/*.png.
 *   /api/train/video/home_info/     -> {status, data:[{pic_url, link_b}]}
 *   /api/train/video/get_list/      type -> {status, list_title, data:[video]} (videos whose home_type is type)
 *   /api/train/course/get_list/     type 1..4, order 1..5 (推荐/最新/最热/最受欢迎/最短), offset
 *                                   -> {status, data:[course]} ten at a time from offset
 *   /api/train/video/all_video/     group_id ("" = the first group) -> {status, group_list, data:[video of that group]}
 *                                   | 201 when the group is unknown
 *   /api/train/video/get/video/     video_id -> {status, data:{…, content:[{text,time}]}, person:{…}} (read_num + 1) | 201
 *   /api/train/video/praise/        video_id -> {status, praise} (praise + 1) | 201
 *   /api/train/video/send/message/  video_id, time (s), text, uid -> 200 (danmaku stored) | 201 msg
 *   /api/train/video/admin_list/    uid, grouped 0/1 -> {status, data:[video], group_list} (videos without / with a group)
 *   /api/train/video/to_group/      uid (one of train.admins), video_id, group_id -> 200 (group set) | 201 msg
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Train {
    private static final int COURSE_PAGE = 10;

    static void register(StubServer s, Store st) {
        registerAdmin(s, st);
        s.on("/api/train/video/home_info/", r -> {
            List<Map<String, Object>> data = new ArrayList<>();
            for (JsonObject b : st.list("train_banners")) {
                data.add(StubServer.map("pic_url", r.url(Store.str(b, "pic_url")), "link_b", Store.str(b, "link_b")));
            }
            return StubServer.map("status", 200, "data", data);
        });
        s.on("/api/train/video/get_list/", r -> {
            List<Map<String, Object>> data = new ArrayList<>();
            for (JsonObject v : st.where("train_videos", "home_type", r.p("type", "2"))) data.add(video(r, v));
            return StubServer.map("status", data.isEmpty() ? 201 : 200,
                    "list_title", Store.str(st.obj("train"), "list_title"), "data", data);
        });
        s.on("/api/train/course/get_list/", r -> {
            List<JsonObject> all = new ArrayList<>(st.where("train_courses", "type", r.p("type", "1")));
            Comparator<JsonObject> by;
            switch (r.i("order", 1)) {
                case 2: by = Comparator.comparing((JsonObject c) -> Store.str(c, "pub_time")).reversed(); break;
                case 3: by = Comparator.comparingInt((JsonObject c) -> Store.num(c, "pv", 0)).reversed(); break;
                case 4: by = Comparator.comparingInt((JsonObject c) -> Store.num(c, "praise", 0)).reversed(); break;
                case 5: by = Comparator.comparingInt((JsonObject c) -> seconds(Store.str(c, "duration"))); break;
                default: by = Comparator.comparingInt((JsonObject c) -> Store.num(c, "rank", 0));
            }
            all.sort(by);
            Store.Page page = Store.page(all, r.i("offset", 0), COURSE_PAGE);
            List<Map<String, Object>> data = new ArrayList<>();
            for (JsonObject c : page.items) {
                data.add(StubServer.map("course_id", Store.str(c, "course_id"), "teach_id", Store.str(c, "teach_id"),
                        "img", r.url(Store.str(c, "img")), "avatar", r.url(Store.str(c, "avatar")),
                        "name", Store.str(c, "name"), "honor", Store.str(c, "honor"), "is_vip", Store.num(c, "is_vip", 0),
                        "title", Store.str(c, "title"), "pv", Store.num(c, "pv", 0), "praise", Store.num(c, "praise", 0),
                        "duration", Store.str(c, "duration")));
            }
            return StubServer.map("status", 200, "data", data);
        });
        s.on("/api/train/video/all_video/", r -> {
            List<JsonObject> groups = st.list("train_groups");
            String groupId = r.p("group_id", groups.isEmpty() ? "" : Store.str(groups.get(0), "group_id"));
            if (st.find("train_groups", "group_id", groupId) == null) {
                return StubServer.map("status", 201, "msg", "没有更多数据了");
            }
            List<Map<String, Object>> groupList = groupList(st);
            List<Map<String, Object>> data = new ArrayList<>();
            for (JsonObject v : st.where("train_videos", "group_id", groupId)) data.add(video(r, v));
            return StubServer.map("status", 200, "group_list", groupList, "data", data);
        });
        s.on("/api/train/video/get/video/", r -> getVideo(r, st));
        s.on("/api/train/video/praise/", r -> {
            JsonObject v = st.find("train_videos", "video_id", r.p("video_id", ""));
            if (v == null) return StubServer.map("status", 201, "msg", "视频不存在");
            v.addProperty("praise", Store.num(v, "praise", 0) + 1);
            return StubServer.map("status", 200, "praise", Store.num(v, "praise", 0));
        });
        s.on("/api/train/video/send/message/", r -> sendMessage(r, st));
    }

    /** get/video of a training video (Tutor hands on the ids that are not its own) */
    static Object getVideo(Req r, Store st) {
        JsonObject v = st.find("train_videos", "video_id", r.p("video_id", ""));
        if (v == null) return StubServer.map("status", 201, "msg", "视频不存在");
        v.addProperty("read_num", Store.num(v, "read_num", 0) + 1);
        JsonObject g = st.find("train_groups", "group_id", Store.str(v, "group_id"));
        JsonObject u = st.find("users", "user_id", Store.str(v, "uid"));
        Map<String, Object> data = StubServer.map("video_id", Store.str(v, "video_id"), "title", Store.str(v, "title"),
                "video_link", r.url("/media/" + Store.str(v, "video_id") + ".mp4"),
                "pic_url", r.url(Store.str(v, "pic_url")), "classify", Store.str(g, "name"),
                "praise", Store.num(v, "praise", 0),
                "content", v.has("content") ? v.getAsJsonArray("content") : new JsonArray());
        Map<String, Object> person = StubServer.map("uid", Store.str(v, "uid"), "name", Store.str(u, "name"),
                "head_portrait", r.url(Store.str(u, "portrait")), "wx_id", Store.str(v, "wx_id"));
        return StubServer.map("status", 200, "data", data, "person", person);
    }

    /** send/message on a training video (Tutor hands on the ids that are not its own) */
    static Object sendMessage(Req r, Store st) {
        JsonObject v = st.find("train_videos", "video_id", r.p("video_id", ""));
        if (v == null) return StubServer.map("status", 201, "msg", "视频不存在");
        if (st.find("users", "user_id", r.p("uid", "")) == null) return StubServer.map("status", 201, "msg", "请先登录");
        String text = r.p("text", "").trim();
        if (text.isEmpty()) return StubServer.map("status", 201, "msg", "请输入弹幕内容");
        if (!v.has("content")) v.add("content", new JsonArray());
        v.getAsJsonArray("content").add(Store.jobj("text", text, "time", Math.max(r.i("time", 0), 0)));
        return StubServer.map("status", 200, "msg", "发送成功");
    }

    static void registerAdmin(StubServer s, Store st) {
        s.on("/api/train/video/admin_list/", r -> {
            boolean grouped = r.i("grouped", 0) == 1;
            List<Map<String, Object>> data = new ArrayList<>();
            for (JsonObject v : st.list("train_videos")) {
                if (Store.str(v, "group_id").isEmpty() != grouped) data.add(video(r, v));
            }
            return StubServer.map("status", 200, "data", data, "group_list", groupList(st));
        });
        s.on("/api/train/video/to_group/", r -> {
            if (!Store.matches(st.obj("train").get("admins"), r.p("uid", ""))) return StubServer.map("status", 201, "msg", "没有权限");
            JsonObject v = st.find("train_videos", "video_id", r.p("video_id", ""));
            if (v == null) return StubServer.map("status", 201, "msg", "视频不存在");
            if (st.find("train_groups", "group_id", r.p("group_id", "")) == null) return StubServer.map("status", 201, "msg", "分组不存在");
            v.addProperty("group_id", r.p("group_id"));
            return StubServer.map("status", 200, "msg", "已分组");
        });
    }

    private static List<Map<String, Object>> groupList(Store st) {
        List<Map<String, Object>> groupList = new ArrayList<>();
        for (JsonObject g : st.list("train_groups")) {
            groupList.add(StubServer.map("group_id", Store.str(g, "group_id"), "name", Store.str(g, "name")));
        }
        return groupList;
    }

    /** A video as the lists show it. */
    private static Map<String, Object> video(Req r, JsonObject v) {
        return StubServer.map("video_id", Store.str(v, "video_id"), "title", Store.str(v, "title"),
                "pic_url", r.url(Store.str(v, "pic_url")), "read_num", Store.num(v, "read_num", 0),
                "vip", Store.num(v, "vip", 0), "check_time", Store.str(v, "check_time"));
    }

    /** "mm:ss" as seconds. */
    private static int seconds(String duration) {
        String[] p = duration.split(":");
        try {
            return p.length == 2 ? Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim()) : Integer.parseInt(p[0].trim());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
}
