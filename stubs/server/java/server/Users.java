/*
 * Part of the stand-in back end (see StubServer): users, sessions, the login screen and the
 * market ("私域营销") info, from the Store collections "users", "sessions", "teams" and the records
 * "login" and "market" (seed: data/users.json; passwords are kept as SHA-256 hex in pwd_sha256;
 * the seeded user is 13800000000 / 123456, not authenticated, member of team 501).
 *   /api/new/login/            mark, mobile, pwd, ksyID -> 200 {info:{user, _cookies}} | 201 msg
 *   /api/new/register/         mark, mobile, name, pwd, ksyID -> 200 (user added) | 201 msg
 *   /api/new/user/info/        uid, mark, version, code, os -> PersonCenterBean {msg, right}
 *   /api/new/user/reset_pwd/   mobile, pwd -> 200 (password set, sessions dropped) | 201 msg
 *   /api/v3.6/login/back_img/  version -> {login_bg}
 *   /api/weishangbao36/info/   mark, uid, version -> MarketBean (in_entry: uid is in a team)
 * Failures the app shows as a toast answer HTTP 200 with status 201 and the message, as the app
 * reads them; an unknown uid in user/info answers HTTP 404.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Users {

    static void register(StubServer s, Store st) {
        s.on("/api/new/login/", r -> login(r, st));
        s.on("/api/new/register/", r -> {
            String mobile = r.p("mobile", "").trim();
            String pwd = r.p("pwd", "");
            if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
            if (pwd.length() < 6) return fail("密码不能少于6位");
            if (st.find("users", "mobile", mobile) != null) return fail("该手机号已注册，请直接登录");
            JsonObject u = new JsonObject();
            st.add("users", "user_id", u);
            String name = r.p("name", "").trim();
            u.addProperty("mobile", mobile);
            u.addProperty("pwd_sha256", Store.sha256(pwd));
            u.addProperty("name", name.isEmpty() ? "用户" + mobile.substring(7) : name);
            u.addProperty("title", "");
            u.addProperty("portrait", "/img/portrait_" + Store.str(u, "user_id") + ".png");
            u.addProperty("ksyID", r.p("ksyID", ""));
            u.addProperty("mark", r.p("mark", ""));
            for (String k : RIGHTS) u.addProperty(k, 0);
            u.addProperty("user_authentic", 0);
            u.addProperty("com_authentic", 0);
            return StubServer.map("status", 200, "msg", "注册成功", "user_id", Store.str(u, "user_id"));
        });
        s.on("/api/new/user/info/", r -> {
            JsonObject u = st.find("users", "user_id", r.p("uid", ""));
            if (u == null) return Reply.json(404, StubServer.map("status", 404, "msg", "用户不存在"));
            Map<String, Object> msg = StubServer.map(
                    "portrait", r.url(Store.str(u, "portrait")),
                    "mobile", Store.str(u, "mobile"),
                    "name", Store.str(u, "name"),
                    "title", Store.str(u, "title"),
                    "user_authentic", Store.num(u, "user_authentic", 0),
                    "com_authentic", Store.num(u, "com_authentic", 0));
            Map<String, Object> right = StubServer.map();
            for (String k : RIGHTS) right.put(k, Store.num(u, k, 0));
            return StubServer.map("status", 200, "msg", msg, "right", right);
        });
        s.on("/api/new/user/reset_pwd/", r -> {
            String mobile = r.p("mobile", "").trim();
            String pwd = r.p("pwd", "");
            JsonObject u = st.find("users", "mobile", mobile);
            if (u == null) return fail("该手机号未注册");
            if (pwd.length() < 6) return fail("密码不能少于6位");
            u.addProperty("pwd_sha256", Store.sha256(pwd));
            st.delete("sessions", "user_id", Store.str(u, "user_id"));
            return StubServer.map("status", 200, "msg", "密码修改成功，请重新登录");
        });
        s.on("/api/v3.6/login/back_img/", r ->
                StubServer.map("status", 200, "login_bg", r.url(Store.str(st.obj("login"), "login_bg"))));
        s.on("/api/weishangbao36/info/", r -> market(r, st));
    }

    /** The permission flags of PersonCenterBean.Right, kept on each user. */
    static final String[] RIGHTS = {"is_company_mem", "top_ad_edit", "bottom_ad_edit", "article_edit", "can_paste_link"};

    static Map<String, Object> fail(String msg) {
        return StubServer.map("status", 201, "msg", msg);
    }

    static Object login(Req r, Store st) {
        String mobile = r.p("mobile", "").trim();
        String pwd = r.p("pwd", "");
        if (mobile.isEmpty() || pwd.isEmpty()) return fail("请输入手机号和密码");
        JsonObject u = st.find("users", "mobile", mobile);
        if (u == null) return fail("该手机号未注册");
        if (!Store.sha256(pwd).equals(Store.str(u, "pwd_sha256"))) return fail("密码错误");
        String uid = Store.str(u, "user_id");
        String token = UUID.randomUUID().toString().replace("-", "");
        st.add("sessions", null, Store.jobj("token", token, "user_id", uid, "mark", r.p("mark", ""),
                "ksyID", r.p("ksyID", ""), "created", System.currentTimeMillis() / 1000));
        u.addProperty("ksyID", r.p("ksyID", ""));
        List<String> cookies = new ArrayList<>();
        cookies.add("sessionid=" + token + "; Path=/");
        cookies.add("uid=" + uid + "; Path=/");
        Map<String, Object> user = StubServer.map("user_id", uid, "mobile", Store.str(u, "mobile"),
                "name", Store.str(u, "name"), "portrait", r.url(Store.str(u, "portrait")));
        Reply reply = Reply.json(200, StubServer.map("status", 200, "msg", "登录成功",
                "info", StubServer.map("user", user, "_cookies", cookies)));
        for (String c : cookies) reply.header("Set-Cookie", c);
        return reply;
    }

    /** MarketBean: the user's team (the first that lists uid among its members) and the news. */
    static Object market(Req r, Store st) {
        JsonObject m = st.obj("market");
        String uid = r.p("uid", "");
        List<JsonObject> teams = uid.isEmpty() ? new ArrayList<>() : st.where("teams", "members", uid);
        JsonObject team = teams.isEmpty() ? null : teams.get(0);
        Map<String, Object> entry = StubServer.map(
                "entry_id", Store.str(team, "entry_id"),
                "code", Store.str(team, "code"),
                "in_entry", team == null ? 0 : 1,
                "room_mark", Store.str(team, "room_mark"),
                "title", Store.str(team, "title"));
        List<String> fans = new ArrayList<>();
        if (m.has("add_fans_first")) {
            for (JsonElement e : m.getAsJsonArray("add_fans_first")) fans.add(r.url(e.getAsString()));
        }
        JsonObject oem = m.has("oem_info") ? m.getAsJsonObject("oem_info") : Store.jobj("link", "", "to_url", 0);
        // The carousel: the number of users, then each team's member count. num_position (counted
        // from 1, as in CarouselBean's sample "26832部手机…": 1, 8) and num_length mark the number.
        List<Map<String, Object>> news = new ArrayList<>();
        news.add(news("已有", st.list("users").size(), "位微商在用私域营销"));
        for (JsonObject t : st.list("teams")) {
            JsonArray members = t.has("members") ? t.getAsJsonArray("members") : new JsonArray();
            news.add(news("团队「" + Store.str(t, "title") + "」已有", members.size(), "名成员"));
        }
        Map<String, Object> data = StubServer.map("entry_info", entry,
                "join_or_create_url", r.url(Store.str(m, "join_or_create_url")),
                "oem_info", oem, "news", news);
        return StubServer.map("status", 200, "add_fans_first", fans, "data", data);
    }

    private static Map<String, Object> news(String before, int n, String after) {
        String num = String.valueOf(n);
        return StubServer.map("carousel_message", before + num + after,
                "num_position", before.length() + 1, "num_length", num.length());
    }
}
