/*
 * Part of the stand-in back end (see StubServer): video making, from the Store
 * collections "ts_templates" (10-second GIF templates, with their group), "cv_templates" (DIY
 * video templates), "c_videos" (the one-key watermark list, newest first), "wx_accounts",
 * "ts_videos" and "messages" (seed: data/videomake.json); uploads go through Qiniu.
 *   /api/train/video/ts/get/template   uid -> {data:[{name, content:[template]}]} (by group)
 *   /api/train/video/ts/get/all/       -> {data:[{temp_id, audio_link, vip:int, pic_url}]}
 *   /api/train/video/add/read/num/     temp_id -> read_num + 1 | 201 unknown
 *   /api/weishangbao/send_circle/      uid -> {root:{ten_seconds:{name, data:[template]},
 *                                      being_beautiful:{name, data:[{bigpic, vip}]}}} (article_templates)
 *   /api/train/video/ts/create/video/  uid, video_link, type -> 200 (a 10-second video kept)
 *   /save/messages/                    uid, material, image, type, entry_id... -> 200 | 201 msg
 *   (/app/person/homepage/ answers info.wx_account from "wx_accounts": see Find)
 *   /app/update/ui_wx_account          uid, wx_account -> 200 | 201 msg
 *   /api/v36/diyminivideo/videolist/   page, limit -> {data:[template with tmp_text, tmp_img]}
 *   /api/v36/diyminivideo/use_num      uid, video_id -> pv + 1
 *   /diy/video/                        video_id, uid (else the browser's login cookie uid) -> the
 *                                      template's H5 page: a "开始制作" link where the template costs
 *                                      the user nothing (normal_price, vip_price for a user with
 *                                      isPay 1), else the price, unpaid (未支付)
 *   /cv/<t_id>.zip                     the template package: <t_id>/main.html, ABGM.aac, images/
 *   /api/c_videos/list/                type 1 -> first page; type 2 + video_id -> the page after it
 *   /video/<name>.mp4, /gif/<name>.gif, /audio/<name>.wav
 *                                      media made here: an MP4 (ISO-BMFF, one Motion-JPEG video
 *                                      track of 10 frames, 64x48, 10 fps), a one-frame GIF and a
 *                                      silent 1 s WAV.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class VideoMake {

    static void register(StubServer s, Store st) throws IOException {
        final byte[] mp4 = mjpegMp4(64, 48, 10);
        final byte[] gif = gif(48, 64);
        final byte[] wav = silentWav();
        s.on("/video/*", r -> Reply.bytes("video/mp4", mp4));
        s.on("/gif/*", r -> Reply.bytes("image/gif", gif));
        s.on("/audio/*", r -> Reply.bytes("audio/wav", wav));

        s.on("/api/train/video/ts/get/template", r -> {
            Map<String, List<Object>> groups = new LinkedHashMap<>();
            for (JsonObject t : st.list("ts_templates")) {
                groups.computeIfAbsent(Store.str(t, "group"), k -> new ArrayList<>()).add(template(r, t));
            }
            List<Object> data = new ArrayList<>();
            for (Map.Entry<String, List<Object>> g : groups.entrySet()) {
                data.add(StubServer.map("name", g.getKey(), "content", g.getValue()));
            }
            return StubServer.map("status", 200, "data", data);
        });
        s.on("/api/train/video/ts/get/all/", r -> {
            List<Object> data = new ArrayList<>();
            for (JsonObject t : st.list("ts_templates")) {
                data.add(StubServer.map("temp_id", Store.str(t, "tempid"), "audio_link", r.url(Store.str(t, "audio_link")),
                        "vip", Store.num(t, "vip", 0), "pic_url", r.url(Store.str(t, "img"))));
            }
            return StubServer.map("status", 200, "data", data);
        });
        s.on("/api/train/video/add/read/num/", r -> {
            JsonObject t = st.find("ts_templates", "tempid", r.p("temp_id", ""));
            if (t == null) return Users.fail("模板不存在");
            t.addProperty("read_num", Store.num(t, "read_num", 0) + 1);
            return StubServer.map("status", 200, "read_num", Store.num(t, "read_num", 0));
        });
        s.on("/api/weishangbao/send_circle/", r -> {
            List<Object> data = new ArrayList<>();
            for (JsonObject t : st.list("ts_templates")) data.add(template(r, t));
            List<Object> articles = new ArrayList<>();
            for (JsonObject t : st.list("article_templates")) {
                articles.add(StubServer.map("bigpic", r.url(Store.str(t, "bigpic")), "vip", Store.str(t, "vip")));
            }
            return StubServer.map("status", 200, "root", StubServer.map("ten_seconds", StubServer.map("name", "十秒视频", "data", data),
                    "being_beautiful", StubServer.map("name", "美文", "data", articles)));
        });

        s.on("/api/train/video/ts/create/video/", r -> {
            String link = r.p("video_link", "");
            if (r.p("type") == null) return Reply.json(400, StubServer.map("status", 400, "msg", "missing type"));
            if (r.p("uid", "").isEmpty() || link.isEmpty()) return Users.fail("参数错误");
            st.add("ts_videos", "video_id", Store.jobj("uid", r.p("uid", ""), "video_link", link,
                    "type", r.i("type", -1), "created", System.currentTimeMillis() / 1000));
            return StubServer.map("status", 200, "msg", "保存成功");
        });
        s.on("/save/messages/", r -> {
            if (r.p("uid", "").isEmpty()) return Users.fail("请先登录");
            if (r.p("entry_id", "").isEmpty()) return Users.fail("请先加入团队");
            JsonObject m = Store.jobj("uid", r.p("uid", ""), "name", r.p("name", ""), "portrait", r.p("portrait", ""),
                    "material", r.p("material", ""), "type", r.p("type", ""), "entry_id", r.p("entry_id", ""),
                    "content", r.p("content", ""), "desc", r.p("desc", ""), "image_bytes", r.p("image", "").length());
            st.add("messages", "message_id", m);
            return StubServer.map("status", 200, "msg", "发布成功");
        });
        s.on("/app/update/ui_wx_account", r -> {
            String uid = r.p("uid", "");
            String wx = r.p("wx_account", "").trim();
            if (st.find("users", "user_id", uid) == null) return Users.fail("用户不存在");
            if (wx.isEmpty()) return Users.fail("微信号不能为空");
            if (st.update("wx_accounts", "user_id", uid, Store.jobj("wx_account", wx)) == null) {
                st.add("wx_accounts", null, Store.jobj("user_id", uid, "wx_account", wx));
            }
            return StubServer.map("status", 200, "msg", "修改成功");
        });

        s.on("/api/v36/diyminivideo/videolist/", r -> {
            int limit = Math.max(r.i("limit", 10), 1);
            Store.Page p = Store.page(st.list("cv_templates"), (Math.max(r.i("page", 1), 1) - 1) * limit, limit);
            List<Object> data = new ArrayList<>();
            for (JsonObject t : p.items) {
                JsonObject o = t.deepCopy();
                for (String k : new String[]{"pre_img", "pre_video_url", "file_url"}) o.addProperty(k, r.url(Store.str(t, k)));
                data.add(o);
            }
            return StubServer.map("status", 200, "data", data);
        });
        s.on("/api/v36/diyminivideo/use_num", r -> {
            JsonObject t = st.find("cv_templates", "t_id", r.p("video_id", ""));
            if (t == null) return Users.fail("模板不存在");
            t.addProperty("pv", String.valueOf(Store.num(t, "pv", 0) + 1));
            return StubServer.map("status", 200, "pv", Store.str(t, "pv"));
        });
        s.on("/diy/video/", r -> {
            JsonObject t = st.find("cv_templates", "t_id", r.p("video_id", ""));
            if (t == null) return null;
            JsonObject u = st.find("users", "user_id", r.p("uid", r.cookie("uid")));
            String price = Store.str(t, u != null && Store.num(u, "isPay", 0) == 1 ? "vip_price" : "normal_price");
            return "<html><head><title>" + Store.str(t, "title") + "</title></head><body><h3>" + Store.str(t, "title")
                    + "</h3><p>价格 " + Store.str(t, "normal_price") + " 元, VIP " + Store.str(t, "vip_price") + " 元</p>"
                    + (Double.parseDouble(price) != 0 ? "<p>未支付: " + price + " 元</p>"
                    : "<a href=\"" + r.url("/diy/video/make/?vl=1&video_id=" + Store.str(t, "t_id") + "&to=CustomVideo_Argument")
                    + "\">开始制作</a>") + "</body></html>";
        });
        s.on("/cv/*", r -> {
            String id = r.rest().replaceAll("\\.zip$", "");
            JsonObject t = st.find("cv_templates", "t_id", id);
            return t == null ? null : Reply.bytes("application/zip", templateZip(t));
        });

        s.on("/api/c_videos/list/", r -> {
            List<JsonObject> all = st.list("c_videos");
            Store.Page p = r.i("type", 1) == 2 ? Store.after(all, "video_id", r.p("video_id", ""), 5) : Store.page(all, 0, 5);
            if (r.i("type", 1) == 2 && (r.p("video_id", "").isEmpty() || st.find("c_videos", "video_id", r.p("video_id")) == null)) {
                return Users.fail("video_id 错误");
            }
            List<Object> info = new ArrayList<>();
            for (JsonObject v : p.items) {
                JsonObject o = v.deepCopy();
                for (String k : new String[]{"category_img", "screen", "url"}) o.addProperty(k, r.url(Store.str(v, k)));
                info.add(o);
            }
            return StubServer.map("status", 200, "info", info);
        });
    }

    /** A 10-second template as the app reads it (SendCircleBean / TenSecond_Bean content). */
    private static Map<String, Object> template(Req r, JsonObject t) {
        return StubServer.map("pic_min", r.url(Store.str(t, "pic_min")), "img", r.url(Store.str(t, "img")),
                "tempid", Store.str(t, "tempid"), "audio_link", r.url(Store.str(t, "audio_link")), "vip", Store.str(t, "vip"));
    }

    /**
     * The template package: <t_id>/main.html (the page that draws the slots and tells the app
     * through window.client when recording starts and ends), <t_id>/ABGM.aac (its music; here a
     * silent WAV under that name) and an empty <t_id>/images/ for the slot pictures.
     */
    static byte[] templateZip(JsonObject t) throws IOException {
        String id = Store.str(t, "t_id");
        StringBuilder imgs = new StringBuilder();
        for (String coll : new String[]{"tmp_img", "tmp_text"}) {
            if (!t.has(coll)) continue;
            for (JsonElement e : t.getAsJsonArray(coll)) {
                imgs.append("<img src=\"images/").append(Store.str(e.getAsJsonObject(), "filename")).append("\">");
            }
        }
        String html = "<html><body>" + imgs + "<script>\n"
                + "function upview(){ location.reload(); }\n"
                + "function setLottieWatermark(uid, version, mark){ window.client.startRecording();\n"
                + "  setTimeout(function(){ window.client.endRecording(); }, " + Store.num(t, "gif_length", 1) * 1000 + "); }\n"
                + "window.client.getLottieWatermark();\n</script></body></html>";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(id + "/main.html"));
            zip.write(html.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry(id + "/ABGM.aac"));
            zip.write(silentWav());
            zip.putNextEntry(new ZipEntry(id + "/images/"));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** An MP4 with one Motion-JPEG video track: frames of a bar moving across, at fps, 1 s long. */
    static byte[] mjpegMp4(int w, int h, int fps) throws IOException {
        List<byte[]> frames = new ArrayList<>();
        for (int i = 0; i < fps; i++) {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x2C6FD6));
            g.fillRect(0, 0, w, h);
            g.setColor(Color.WHITE);
            g.fillRect(i * w / fps, 0, Math.max(w / fps, 2), h);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpeg", out);
            frames.add(out.toByteArray());
        }
        int duration = 1000; // timescale 1000
        int delta = duration / fps;
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        byte[] ftyp = box("ftyp", cat(ascii("isom"), i32(0x200), ascii("isom"), ascii("mp41")));
        file.write(ftyp);
        ByteArrayOutputStream mdat = new ByteArrayOutputStream();
        for (byte[] f : frames) mdat.write(f);
        file.write(box("mdat", mdat.toByteArray()));
        int chunkOffset = ftyp.length + 8;
        byte[] matrix = cat(i32(0x10000), i32(0), i32(0), i32(0), i32(0x10000), i32(0), i32(0), i32(0), i32(0x40000000));
        byte[] mvhd = box("mvhd", cat(i32(0), i32(0), i32(0), i32(1000), i32(duration), i32(0x10000), i16(0x100),
                new byte[10], matrix, new byte[24], i32(2)));
        byte[] tkhd = box("tkhd", cat(i32(3), i32(0), i32(0), i32(1), i32(0), i32(duration), new byte[8], i16(0), i16(0),
                i16(0), i16(0), matrix, i32(w << 16), i32(h << 16)));
        byte[] mdhd = box("mdhd", cat(i32(0), i32(0), i32(0), i32(1000), i32(duration), i16(0x55c4), i16(0)));
        byte[] hdlr = box("hdlr", cat(i32(0), i32(0), ascii("vide"), new byte[12], ascii("VideoHandler"), new byte[1]));
        byte[] vmhd = box("vmhd", cat(i32(1), i16(0), new byte[6]));
        byte[] dinf = box("dinf", box("dref", cat(i32(0), i32(1), box("url ", i32(1)))));
        byte[] name = new byte[32];
        byte[] entry = box("jpeg", cat(new byte[6], i16(1), i16(0), i16(0), new byte[12], i16(w), i16(h), i32(0x480000),
                i32(0x480000), i32(0), i16(1), name, i16(0x18), i16(0xffff)));
        byte[] stsd = box("stsd", cat(i32(0), i32(1), entry));
        byte[] stts = box("stts", cat(i32(0), i32(1), i32(frames.size()), i32(delta)));
        byte[] stsc = box("stsc", cat(i32(0), i32(1), i32(1), i32(frames.size()), i32(1)));
        ByteArrayOutputStream sizes = new ByteArrayOutputStream();
        for (byte[] f : frames) sizes.write(i32(f.length));
        byte[] stsz = box("stsz", cat(i32(0), i32(0), i32(frames.size()), sizes.toByteArray()));
        byte[] stco = box("stco", cat(i32(0), i32(1), i32(chunkOffset)));
        byte[] stbl = box("stbl", cat(stsd, stts, stsc, stsz, stco));
        byte[] minf = box("minf", cat(vmhd, dinf, stbl));
        byte[] trak = box("trak", cat(tkhd, box("mdia", cat(mdhd, hdlr, minf))));
        file.write(box("moov", cat(mvhd, trak)));
        return file.toByteArray();
    }

    static byte[] gif(int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xFF8A00));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "gif", out);
        return out.toByteArray();
    }

    /** 1 s of 8 kHz 16-bit mono silence. */
    static byte[] silentWav() throws IOException {
        int rate = 8000;
        int data = rate * 2;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(ascii("RIFF"));
        b.write(le32(36 + data));
        b.write(ascii("WAVEfmt "));
        b.write(le32(16));
        b.write(new byte[]{1, 0, 1, 0});
        b.write(le32(rate));
        b.write(le32(rate * 2));
        b.write(new byte[]{2, 0, 16, 0});
        b.write(ascii("data"));
        b.write(le32(data));
        b.write(new byte[data]);
        return b.toByteArray();
    }

    private static byte[] box(String type, byte[] body) throws IOException {
        return cat(i32(body.length + 8), ascii(type), body);
    }

    private static byte[] cat(byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p);
        return out.toByteArray();
    }

    private static byte[] i32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static byte[] le32(int v) {
        return new byte[]{(byte) v, (byte) (v >>> 8), (byte) (v >>> 16), (byte) (v >>> 24)};
    }

    private static byte[] i16(int v) {
        return new byte[]{(byte) (v >>> 8), (byte) v};
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
