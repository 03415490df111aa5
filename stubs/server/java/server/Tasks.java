/*
 * Part of the stand-in back end (see StubServer): the 活动 tab — small paid tasks (小任务) with
 * their red packets, comments and payment, and the cloud-work (云工作) companies with their
 * today's tasks. Store collections "tasks", "cloud_companies", "cloud_tasks", "job_top",
 * "pay_orders" and the record "task_mask" (seed: data/tasks.json). Times are Unix seconds.
 *   /api/get/mini_task_list/     uid, page, limit, order (-pub_time|-t_amount|-faith), time
 *                                -> NewTaskBean; no user (uid empty or unknown) gets mask.to_url 1
 *                                and the mask page instead of the list
 *   /api/get/my_task/            uid, page, limit [, other] -> tasks joined by uid, or posted by other
 *   /api/get/task_share_v36/     uid, task_id -> share_info (201 when the task has no share page)
 *   /api/delete/message/         msg_id, uid -> 200 (the poster or an admin) | 201 msg
 *   /api/rob/red_packet/         uid, msg_id, type -> 200 money (the rest split evenly over the
 *                                packets left, in cents) | 201 msg (not logged in, grabbed, none left)
 *   /api/community/wxpay/        the task's order -> 200 info (WeChat prepay, stored unpaid)
 *   /api/cloud/company/list/     page, limit -> job_top, data (companies)
 *   /api/cloud/task/list/        company_id, uid, time -> data {live_url, entry_id, welcome, task[], is_owner (uid owns it)}
 *                                (10 a page, newest first, after the pub_time cursor)
 *   /api/cloud/task/create/      company_id, uid, title, files img0.. -> 200 (files stored) | 201
 *   /api/cloud/work/delete/      uid, task_id -> 200 (own task) | 201 msg
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Tasks {

    static void register(StubServer s, Store st) {
        s.on("/api/get/mini_task_list/", r -> miniTaskList(r, st));
        s.on("/api/get/my_task/", r -> {
            String other = r.p("other", "");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject t : byNewest(st.list("tasks"))) {
                if (other.isEmpty() ? joined(t, r.p("uid", "")) : Store.str(t, "uid").equals(other)) items.add(t);
            }
            return taskPage(r, st, items, false);
        });
        s.on("/api/get/task_share_v36/", r -> {
            JsonObject t = st.find("tasks", "msg_id", r.p("task_id", ""));
            if (t == null || Store.num(t, "has_share_url", 0) != 1) return Users.fail("该任务没有分享页");
            return StubServer.map("status", 200, "share_info", StubServer.map(
                    "share_pic", r.url(Store.str(t, "share_pic")), "share_url", Store.str(t, "share_url"),
                    "qrcode_size", "120", "qrcode_x", "20", "qrcode_y", "20"));
        });
        s.on("/api/delete/message/", r -> {
            JsonObject t = st.find("tasks", "msg_id", r.p("msg_id", ""));
            if (t == null) return Users.fail("任务不存在");
            JsonObject u = st.find("users", "user_id", r.p("uid", ""));
            if (u == null || !Store.str(t, "uid").equals(r.p("uid")) && Store.num(u, "admin", 0) != 1) {
                return Users.fail("只能删除自己发布的任务");
            }
            st.delete("tasks", "msg_id", Store.str(t, "msg_id"));
            return StubServer.map("status", 200, "msg", "删除成功");
        });
        s.on("/api/rob/red_packet/", r -> rob(r, st));
        s.on("/api/community/wxpay/", r -> {
            if (st.find("users", "user_id", r.p("uid", "")) == null) return Users.fail("请先登录");
            JsonObject order = new JsonObject();
            st.add("pay_orders", "order_id", order);
            for (Map.Entry<String, String> e : r.params.entrySet()) order.addProperty(e.getKey(), e.getValue());
            order.addProperty("paid", 0);
            String prepay = "wx" + Store.str(order, "order_id");
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            // No unified order is placed with WeChat Pay here. The prepayid is built from the
            // stored order id, partnerid is a fixed value, appid is copied from the mark
            // parameter, and sign is a plain SHA-256 of prepayid, noncestr and timestamp joined
            // together. WeChat Pay's app payment instead expects a prepay id issued by its own
            // order call, and a sign computed over these fields with the merchant's API key, so
            // this info names no payable order.
            Map<String, Object> info = StubServer.map("appid", r.p("mark", ""), "partnerid", "stand-in",
                    "prepayid", prepay, "package", "Sign=WXPay", "noncestr", nonce, "timestamp", time,
                    "sign", Store.sha256(prepay + nonce + time));
            return StubServer.map("status", 200, "info", StubServer.GSON.toJson(info));
        });
        s.on("/api/cloud/company/list/", r -> {
            List<JsonObject> tops = new ArrayList<>();
            for (JsonObject t : st.list("job_top")) tops.add(Store.jobj("link", Store.str(t, "link"), "pic", r.url(Store.str(t, "pic"))));
            int limit = r.i("limit", 9);
            Store.Page p = Store.page(st.list("cloud_companies"), (r.i("page", 1) - 1) * limit, limit);
            List<JsonObject> data = new ArrayList<>();
            for (JsonObject c : p.items) {
                data.add(Store.jobj("company_id", Store.num(c, "company_id", 0), "company_name", Store.str(c, "company_name"),
                        "intro_url", Store.str(c, "intro_url"), "detail_url", Store.str(c, "detail_url")));
            }
            return StubServer.map("status", 200, "job_top", tops, "data", data);
        });
        s.on("/api/cloud/task/list/", r -> cloudTasks(r, st));
        s.on("/api/cloud/task/create/", r -> {
            JsonObject c = st.find("cloud_companies", "company_id", r.p("company_id", ""));
            JsonObject u = st.find("users", "user_id", r.p("uid", ""));
            if (c == null || u == null) return Users.fail("公司或用户不存在");
            if (!Store.str(c, "owner").equals(Store.str(u, "user_id"))) return Users.fail("只有公司所有者可以发布任务");
            if (r.p("title", "").trim().isEmpty() || r.files.isEmpty()) return Users.fail("请填写内容并选择图片");
            JsonArray imgs = new JsonArray();
            for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                imgs.add(Store.str(st.putFile(r.fileNames.get(f.getKey()), f.getValue()), "path"));
            }
            JsonObject t = new JsonObject();
            st.add("cloud_tasks", "task_id", t);
            t.addProperty("msg_id", "c" + Store.str(t, "task_id"));
            t.addProperty("company_id", Store.num(c, "company_id", 0));
            t.addProperty("user_id", Store.str(u, "user_id"));
            t.addProperty("title", r.p("title").trim());
            t.add("imgs", imgs);
            t.addProperty("pub_time", System.currentTimeMillis() / 1000);
            return StubServer.map("status", 200, "msg", "发布成功", "task_id", Store.num(t, "task_id", 0));
        });
        s.on("/api/cloud/work/delete/", r -> {
            JsonObject t = st.find("cloud_tasks", "task_id", r.p("task_id", ""));
            if (t == null) return Users.fail("任务不存在");
            if (!Store.str(t, "user_id").equals(r.p("uid", ""))) return Users.fail("只能删除自己发布的任务");
            st.delete("cloud_tasks", "task_id", Store.str(t, "task_id"));
            return StubServer.map("status", 200, "msg", "删除成功");
        });
    }

    static JsonArray arr(JsonObject o, String field) {
        if (!o.has(field) || !o.get(field).isJsonArray()) o.add(field, new JsonArray());
        return o.getAsJsonArray(field);
    }

    static long time(JsonObject o) {
        try {
            return Long.parseLong(Store.str(o, "pub_time"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<JsonObject> byNewest(List<JsonObject> items) {
        List<JsonObject> out = new ArrayList<>(items);
        out.sort(Comparator.comparingLong(Tasks::time).reversed());
        return out;
    }

    static boolean joined(JsonObject t, String uid) {
        for (JsonElement a : arr(t, "actors")) {
            if (Store.str(a.getAsJsonObject(), "uid").equals(uid)) return true;
        }
        return false;
    }

    static Object miniTaskList(Req r, Store st) {
        JsonObject mask = st.obj("task_mask");
        if (st.find("users", "user_id", r.p("uid", "")) == null) {
            return StubServer.map("status", 200, "msg", "请先登录",
                    "mask", StubServer.map("to_url", 1, "link", Store.str(mask, "link")), "task_data", new ArrayList<>());
        }
        String order = r.p("order", "-pub_time");
        List<JsonObject> items = new ArrayList<>(st.list("tasks"));
        if (order.equals("-t_amount")) {
            items.sort(Comparator.comparing((JsonObject t) -> new BigDecimal(Store.str(t, "t_amount"))).reversed());
        } else if (order.equals("-faith")) {
            items.sort(Comparator.comparingInt((JsonObject t) -> Store.num(t, "faith", 0)).reversed());
        } else {
            items = byNewest(items);
            String cursor = r.p("time", "");
            if (!cursor.isEmpty()) {
                List<JsonObject> older = new ArrayList<>();
                for (JsonObject t : items) {
                    if (time(t) < Long.parseLong(cursor)) older.add(t);
                }
                return taskPage(r, st, older, true);
            }
        }
        return taskPage(r, st, items, false);
    }

    /** A NewTaskBean page: by the time cursor (first limit items) or by page number. */
    static Object taskPage(Req r, Store st, List<JsonObject> items, boolean byCursor) {
        int limit = r.i("limit", 20);
        int offset = byCursor ? 0 : (r.i("page", 1) - 1) * limit;
        List<Object> data = new ArrayList<>();
        for (JsonObject t : Store.page(items, offset, limit).items) data.add(taskData(r, st, t));
        return StubServer.map("status", 200, "msg", "ok", "mask", StubServer.map("to_url", 0, "link", ""), "task_data", data);
    }

    static Map<String, Object> taskData(Req r, Store st, JsonObject t) {
        JsonObject u = st.find("users", "user_id", Store.str(t, "uid"));
        List<String> imgs = new ArrayList<>();
        for (JsonElement e : arr(t, "task_img")) imgs.add(r.url(e.getAsString()));
        List<Object> actors = new ArrayList<>();
        for (JsonElement e : arr(t, "actors")) {
            JsonObject a = e.getAsJsonObject();
            actors.add(StubServer.map("actor_name", Store.str(a, "actor_name"), "price", Store.str(a, "price")));
        }
        return StubServer.map("msg_id", Store.str(t, "msg_id"), "has_share_url", Store.num(t, "has_share_url", 0),
                "finish_nums", String.valueOf(actors.size()),
                "poster_info", StubServer.map("uid", Store.num(u, "user_id", 0), "name", Store.str(u, "name"),
                        "avatar", r.url(Store.str(u, "portrait")), "exchange_money", Store.str(u, "exchange_money"),
                        "vip", Store.num(u, "isPay", 0)),
                "task_info", StubServer.map("task_desc", Store.str(t, "task_desc"), "pub_time", Store.str(t, "pub_time"), "task_img", imgs),
                "task_type", StubServer.map("task_type", Store.num(t, "task_type", 52), "is_time_task", Store.str(t, "is_time_task")),
                "reward_info", StubServer.map("t_amount", Store.str(t, "t_amount"), "red_count", Store.num(t, "red_count", 0)),
                "actor_info", actors);
    }

    static Object rob(Req r, Store st) {
        JsonObject t = st.find("tasks", "msg_id", r.p("msg_id", ""));
        JsonObject u = st.find("users", "user_id", r.p("uid", ""));
        if (u == null) return Users.fail("请先登录");
        if (t == null || Store.num(t, "task_type", 0) != 4) return Users.fail("红包不存在");
        if (joined(t, Store.str(u, "user_id"))) return Users.fail("你已经抢过这个红包了");
        JsonArray actors = arr(t, "actors");
        int left = Store.num(t, "red_count", 0) - actors.size();
        if (left <= 0) return Users.fail("红包已抢完");
        BigDecimal rest = new BigDecimal(Store.str(t, "t_amount"));
        for (JsonElement a : actors) rest = rest.subtract(new BigDecimal(Store.str(a.getAsJsonObject(), "price")));
        BigDecimal money = left == 1 ? rest : rest.divide(new BigDecimal(left), 2, RoundingMode.DOWN);
        actors.add(Store.jobj("uid", Store.str(u, "user_id"), "actor_name", Store.str(u, "name"), "price", money.toPlainString()));
        return StubServer.map("status", 200, "msg", "抢到了", "money", money.toPlainString());
    }

    static Object cloudTasks(Req r, Store st) {
        JsonObject c = st.find("cloud_companies", "company_id", r.p("company_id", ""));
        if (c == null) return Users.fail("公司不存在");
        String cursor = r.p("time", "");
        List<Object> tasks = new ArrayList<>();
        for (JsonObject t : byNewest(st.where("cloud_tasks", "company_id", Store.str(c, "company_id")))) {
            if (tasks.size() == 10) break;
            if (!cursor.isEmpty() && time(t) >= Long.parseLong(cursor)) continue;
            JsonObject u = st.find("users", "user_id", Store.str(t, "user_id"));
            List<String> imgs = new ArrayList<>();
            for (JsonElement e : arr(t, "imgs")) imgs.add(r.url(e.getAsString()));
            tasks.add(StubServer.map("pub_time", Store.str(t, "pub_time"),
                    "pub_time_show", new SimpleDateFormat("MM-dd HH:mm").format(new Date(time(t) * 1000)),
                    "user_id", Store.str(t, "user_id"), "user_name", Store.str(u, "name"),
                    "task_id", Store.num(t, "task_id", 0), "msg_id", Store.str(t, "msg_id"), "title", Store.str(t, "title"),
                    "company_id", Store.num(t, "company_id", 0), "has_pub_back", Store.num(t, "has_pub_back", 0),
                    "has_share_url", Store.num(t, "has_share_url", 0), "imgs", imgs, "red_task", arr(t, "red_task"),
                    "comments", arr(t, "comments"), "user_portrait", r.url(Store.str(u, "portrait")),
                    "type", Store.num(t, "type", 0)));
        }
        return StubServer.map("status", 200, "data", StubServer.map("live_url", Store.str(c, "live_url"),
                "entry_id", Store.str(c, "entry_id"), "welcome", Store.str(c, "welcome"), "task", tasks,
                "is_owner", Store.str(c, "owner").equals(r.p("uid", "")) ? 1 : 0));
    }
}
