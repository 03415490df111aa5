/*
 * Part of the stand-in back end (see StubServer): the photo collage's resource shop (拼图),
 * from the Store collection "collage_packages" (seed: data/collage.json; one record per template
 * package: id, name, version). name is the template folder the app makes: "f_<cells>_<n>" (a
 * template with masks) or "c_<cells>_<n>".
 *   /api/resource/list/          page (from 1), size -> {rc:0, message:"", shoplist:[package]}: that
 *                                page of the packages, each as the app's ResourcePackage reads it
 *                                (title, thumburl and packageurl URL-encoded; title the JSON
 *                                {"en":name,"cn":name}).
 *   /collage/package/<name>.zip  the package: a zip of the folder <name>/ with config.json,
 *                                thumb.png and cell0.png. The app's template files are encrypted
 *                                and no plain template is shipped, so these entries are opaque
 *                                stand-in bytes the app cannot decode (as it cannot decode the
 *                                real ones: its CipherUtil decodes nothing). Unknown name: 404.
 */
package server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Collage {

    static void register(StubServer s, Store st) {
        s.on("/api/resource/list/", r -> {
            int size = Math.max(1, r.i("size", 9));
            int page = Math.max(1, r.i("page", 1));
            Store.Page p = Store.page(st.list("collage_packages"), (page - 1) * size, size);
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject pk : p.items) {
                String name = Store.str(pk, "name");
                list.add(StubServer.map(
                        "id", Store.num(pk, "id", 0),
                        "title", enc("{\"en\":\"" + name + "\",\"cn\":\"" + name + "\"}"),
                        "thumburl", enc(r.url("/img/collage_" + name + ".png")),
                        "packageurl", enc(r.url("/collage/package/" + name + ".zip")),
                        "state", 1,
                        "category", 1,
                        "shoptype", 1,
                        "price", "0",
                        "version", Store.num(pk, "version", 1)));
            }
            return StubServer.map("rc", 0, "message", "", "shoplist", list);
        });
        s.on("/collage/package/*", r -> {
            String name = r.rest().replaceAll("\\.zip$", "");
            if (st.find("collage_packages", "name", name) == null) return null;
            return Reply.bytes("application/zip", zip(name));
        });
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static byte[] zip(String name) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                z.putNextEntry(new ZipEntry(name + "/"));
                z.closeEntry();
                for (String file : new String[]{"config.json", "thumb.png", "cell0.png"}) {
                    z.putNextEntry(new ZipEntry(name + "/" + file));
                    z.write(opaque(name + "/" + file));
                    z.closeEntry();
                }
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** 256 bytes that stand for one encrypted file: SHA-256 blocks of its name, chained. */
    private static byte[] opaque(String path) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] block = path.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < 8; i++) {
                block = md.digest(block);
                out.write(block);
            }
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
