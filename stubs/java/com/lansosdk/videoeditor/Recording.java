// Part of the stand-in for LanSoSDK, written for this app (not the SDK's code).
// The recording of a draw-pad view. The stand-in captures no picture or sound: it times how long the pad
// recorded (running, neither the pad nor the recording paused) and on stop writes the output as an MP4
// header-only file (ftyp + moov: the encode size and the recorded duration, no samples), which MediaInfo
// reads back, plus, when the microphone is on, a silent WAV track of the same length beside it.
package com.lansosdk.videoeditor;

import android.os.SystemClock;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The clock runs only while the recording is running and neither pause flag is set. settle adds
 * the uptime elapsed since `since` to recordedMs and sets `since` to -1, then resumeClock restarts
 * the clock if it may run, so each pause toggle splits the time correctly. stop writes the MP4
 * assembled by box and fields; box prefixes its parts with a big-endian size that counts its own
 * 8-byte header, and the timescale of 1000 makes the duration count milliseconds. With the
 * microphone on, 1500 ms gives 12,000 samples, or 24,000 WAV data bytes. When path is null or a
 * write fails, stop returns null.
 */
final class Recording {

    private static final int WAV_RATE = 8000;

    private int width;
    private int height;
    private String path;
    private boolean running;
    private boolean recordPaused;
    private boolean padPaused;
    private long recordedMs;
    private long since = -1;

    void setOutput(int width, int height, String path) {
        this.width = width;
        this.height = height;
        this.path = path;
    }

    boolean isRunning() {
        return running;
    }

    void start() {
        running = true;
        recordPaused = false;
        padPaused = false;
        recordedMs = 0;
        since = SystemClock.uptimeMillis();
    }

    void setRecordPaused(boolean paused) {
        settle();
        recordPaused = paused;
        resumeClock();
    }

    void setPadPaused(boolean paused) {
        settle();
        padPaused = paused;
        resumeClock();
    }

    private void settle() {
        if (since >= 0) {
            recordedMs += SystemClock.uptimeMillis() - since;
            since = -1;
        }
    }

    private void resumeClock() {
        if (running && !recordPaused && !padPaused) {
            since = SystemClock.uptimeMillis();
        }
    }

    /** Stops and writes the output; returns the microphone track's path, or null. */
    String stop(boolean mic) {
        if (!running) {
            return null;
        }
        settle();
        running = false;
        if (path == null) {
            return null;
        }
        try {
            File video = new File(path);
            write(video, mp4(width, height, recordedMs));
            if (mic) {
                String name = video.getName().replaceFirst("\\.[^.]*$", "");
                File audio = new File(video.getAbsoluteFile().getParentFile(), name + "_mic.wav");
                write(audio, silentWav(recordedMs));
                return audio.getPath();
            }
        } catch (IOException e) {
            Log.w("DrawPad", "cannot write " + path, e);
        }
        return null;
    }

    private static void write(File file, byte[] content) throws IOException {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
    }

    private static byte[] mp4(int width, int height, long durationMs) throws IOException {
        int duration = (int) durationMs;
        byte[] matrix = fields(0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000);
        byte[] mvhd = box("mvhd", fields(0, 0, 0, 1000, duration, 0x00010000, (short) 0x0100, new byte[10],
                matrix, new byte[24], 2));
        byte[] tkhd = box("tkhd", fields(3, 0, 0, 1, 0, duration, new byte[8], (short) 0, (short) 0, (short) 0,
                (short) 0, matrix, width << 16, height << 16));
        byte[] mdhd = box("mdhd", fields(0, 0, 0, 1000, duration, (short) 0x55c4, (short) 0));
        byte[] hdlr = box("hdlr", fields(0, 0, "vide", new byte[12], "VideoHandler", new byte[1]));
        byte[] moov = box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr)));
        byte[] ftyp = box("ftyp", fields("isom", 512, "isom", "mp41"));
        return fields(ftyp, moov);
    }

    private static byte[] silentWav(long durationMs) throws IOException {
        int dataSize = (int) (durationMs * WAV_RATE / 1000) * 2;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + dataSize));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1)); // PCM
        out.writeShort(Short.reverseBytes((short) 1)); // mono
        out.writeInt(Integer.reverseBytes(WAV_RATE));
        out.writeInt(Integer.reverseBytes(WAV_RATE * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(dataSize));
        out.write(new byte[dataSize]);
        return bytes.toByteArray();
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        int size = 8;
        for (byte[] part : parts) {
            size += part.length;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(size);
        out.writeBytes(type);
        for (byte[] part : parts) {
            out.write(part);
        }
        return bytes.toByteArray();
    }

    /** Big-endian: Integer as 4 bytes, Short as 2, String as ASCII, byte[] as is. */
    private static byte[] fields(Object... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object value : values) {
            if (value instanceof Integer) {
                out.writeInt((Integer) value);
            } else if (value instanceof Short) {
                out.writeShort((Short) value);
            } else if (value instanceof String) {
                out.writeBytes((String) value);
            } else {
                out.write((byte[]) value);
            }
        }
        return bytes.toByteArray();
    }
}
