package com.dalvetor.weishangkeyuanshenqi;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.net.Socket;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: starts the stand-in server (stubs/server) once for the test JVM in a process of
 * its own, waits on the main looper for the app's answers, and prints what a screen shows.
 */
public final class StandIn {

    private static Process server;
    /** The loopback address that target/server/hosts sends every host to (STUB_IP at build time). */
    private static String ip;

    private StandIn() {
    }

    public static synchronized void start() throws Exception {
        // ButterKnife ignores clicks until a task posted after the last click runs; a test class
        // that ended right after one would leave clicks off for the next class
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        if (server != null) {
            return;
        }
        java.util.List<String> hosts = java.nio.file.Files.readAllLines(new File("target/server/hosts").toPath());
        ip = hosts.get(hosts.size() - 1).split(" ")[0];
        if (listening()) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder pb = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "server.StubServer", "443", "target/server/server.jks", "changeit", "stubs/server/data", ip);
        pb.redirectErrorStream(true).redirectOutput(new File("target/server/server.log"));
        server = pb.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
        long end = System.currentTimeMillis() + 20000;
        while (!listening()) {
            if (System.currentTimeMillis() > end || !server.isAlive()) {
                throw new IllegalStateException("stand-in server did not start, see target/server/server.log");
            }
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket s = new Socket(ip, 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds (the server's answer has arrived). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** How often the stand-in server has been asked for path (its log lines). */
    public static int served(String path) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(new File("target/server/server.log").toPath()), "UTF-8").split(path, -1).length - 1;
    }

    /** Runs the main looper for the given time, for answers that change nothing to wait on. */
    public static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The texts of the shown views, one line each, indented by depth. */
    public static String screen(View v) {
        StringBuilder sb = new StringBuilder();
        dump(v, 0, sb);
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName())
                .append(id.isEmpty() ? "" : " #" + id).append(text).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1, sb);
            }
        }
    }
}
