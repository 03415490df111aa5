// Stand-in for LanSoSDK's MediaInfo, written for this app from its callers (not the SDK's code).
// Reads an MP4 file's boxes: the duration (mvhd), and of the first video track its size and rotation (tkhd)
// and coded size (stsd); the bit rate is the file's size over its duration. prepare() is true when the file
// holds a video track with a size.
package com.lansosdk.videoeditor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * MediaInfo gets everything from prepare(). prepare() walks the box tree through readBoxes, which
 * descends into the container boxes and clears the per-track fields at each trak. After each trak,
 * endTrack copies that track into the public fields only if it is the first track whose handler is
 * "vide" and whose size is above zero. The stsd coded size wins over the tkhd size. The rotation
 * is atan2 of matrix entries b and a, rounded into 0 to 359, so a=0, b=0x10000 gives 90. A
 * 2,000,000-byte file lasting 10,000 ms gets vBitRate 2,000,000×8×1000/10,000 = 1,600,000.
 */
public class MediaInfo {

    public float vRotateAngle;
    public int vHeight;
    public int vCodecWidth;
    public int vCodecHeight;
    public int vBitRate;
    /** For DrawPadVideoExecute's progress. */
    long durationMs;

    private final String path;
    // The track being read.
    private String handler;
    private int trackWidth;
    private int trackHeight;
    private float trackAngle;
    private int codedWidth;
    private int codedHeight;
    private boolean videoFound;

    public MediaInfo(String path) {
        this.path = path;
    }

    public boolean prepare() {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            readBoxes(in, 0, in.length());
        } catch (IOException e) {
            return false;
        }
        if (!videoFound) {
            return false;
        }
        if (durationMs > 0) {
            vBitRate = (int) (file.length() * 8 * 1000 / durationMs);
        }
        return true;
    }

    private void readBoxes(RandomAccessFile in, long start, long end) throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
            in.seek(pos);
            long size = in.readInt() & 0xffffffffL;
            byte[] type = new byte[4];
            in.readFully(type);
            int header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header || pos + size > end) {
                return;
            }
            long body = pos + header;
            switch (new String(type, "ISO-8859-1")) {
                case "moov":
                case "mdia":
                case "minf":
                case "stbl":
                    readBoxes(in, body, pos + size);
                    break;
                case "trak":
                    handler = null;
                    trackWidth = trackHeight = codedWidth = codedHeight = 0;
                    trackAngle = 0;
                    readBoxes(in, body, pos + size);
                    endTrack();
                    break;
                case "mvhd":
                    readMovieHeader(in, body);
                    break;
                case "tkhd":
                    readTrackHeader(in, body);
                    break;
                case "hdlr":
                    in.seek(body + 8);
                    byte[] kind = new byte[4];
                    in.readFully(kind);
                    handler = new String(kind, "ISO-8859-1");
                    break;
                case "stsd":
                    // First sample entry: width and height of a visual entry sit 32 bytes into it.
                    in.seek(body + 8 + 32);
                    codedWidth = in.readUnsignedShort();
                    codedHeight = in.readUnsignedShort();
                    break;
                default:
                    break;
            }
            pos += size;
        }
    }

    private void readMovieHeader(RandomAccessFile in, long body) throws IOException {
        in.seek(body);
        int version = in.readUnsignedByte();
        in.skipBytes(3 + (version == 1 ? 16 : 8));
        long timescale = in.readInt() & 0xffffffffL;
        long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
        if (timescale > 0) {
            durationMs = duration * 1000 / timescale;
        }
    }

    private void readTrackHeader(RandomAccessFile in, long body) throws IOException {
        in.seek(body);
        int version = in.readUnsignedByte();
        in.seek(body + (version == 1 ? 52 : 40));
        int a = in.readInt();
        int b = in.readInt();
        in.skipBytes(28);
        trackWidth = in.readInt() >>> 16;
        trackHeight = in.readInt() >>> 16;
        double angle = Math.toDegrees(Math.atan2(b / 65536.0, a / 65536.0));
        trackAngle = (float) ((Math.round(angle) + 360) % 360);
    }

    private void endTrack() {
        if (videoFound || !"vide".equals(handler)) {
            return;
        }
        int width = codedWidth > 0 ? codedWidth : trackWidth;
        int height = codedHeight > 0 ? codedHeight : trackHeight;
        if (width <= 0 || height <= 0) {
            return;
        }
        videoFound = true;
        vRotateAngle = trackAngle;
        vCodecWidth = width;
        vCodecHeight = height;
        vHeight = trackHeight > 0 ? trackHeight : height;
    }
}
