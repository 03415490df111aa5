/*
 * Part of the stand-in back end (see StubServer): the media it hands out, on every host.
 *   GET /img/<anything>    a blank 64x64 PNG, solid light grey (#DDDDDD), drawn with javax.imageio
 *                          at start (the same image whatever the name or extension, .png or .jpg;
 *                          the frames and posters' frame images: see ImageTools).
 *   GET /media/<anything>  a 32-byte MP4 made here: an ISO-BMFF "ftyp" box (isom, mp41) and an
 *                          empty "mdat" box; a file the players' stand-ins accept, with no frames.
 *   GET /files/<id>/<name> a file stored by an upload (Store.putFile), with the type of its name.
 */
package server;

import com.google.gson.JsonObject;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class Media {

    static void register(StubServer s, Store st) throws IOException {
        final byte[] png = blankPng(0);
        final byte[] mp4 = tinyMp4();
        s.on("/img/*", r -> Reply.bytes("image/png", png));
        s.on("/media/*", r -> Reply.bytes("video/mp4", mp4));
        s.on("/files/*", r -> {
            String id = r.rest().split("/")[0];
            byte[] data = st.file(id);
            if (data == null) return null;
            JsonObject rec = st.find("files", "file_id", id);
            return Reply.bytes(Store.str(rec, "type"), data);
        });
    }

    /** A 64x64 light grey PNG; with a border > 0, only a frame that wide round a transparent middle. */
    static byte[] blankPng(int border) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xDD, 0xDD, 0xDD));
        g.fillRect(0, 0, 64, 64);
        if (border > 0) {
            g.setComposite(AlphaComposite.Clear);
            g.fillRect(border, border, 64 - 2 * border, 64 - 2 * border);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static byte[] tinyMp4() {
        ByteBuffer b = ByteBuffer.allocate(32);
        b.putInt(24).put(ascii("ftyp")).put(ascii("isom")).putInt(0x200).put(ascii("isom")).put(ascii("mp41"));
        b.putInt(8).put(ascii("mdat"));
        return b.array();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
