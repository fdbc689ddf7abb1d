package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/** Waits for background work under the PAUSED looper; talks to the SDK server stand-in's test controls. */
public final class Wait {
    private Wait() {
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void until(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for the given time, for things that should not happen. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs a MyPlatform call on another thread, as Unity calls it, then runs what it posted to the UI thread. */
    public static <V> V fromGame(Callable<V> call) throws Exception {
        Object[] r = new Object[1];
        Thread t = new Thread(() -> {
            try {
                r[0] = call.call();
            } catch (Exception e) {
                r[0] = e;
            }
        });
        t.start();
        t.join();
        shadowOf(Looper.getMainLooper()).idle();
        if (r[0] instanceof Exception) throw (Exception) r[0];
        @SuppressWarnings("unchecked") V v = (V) r[0];
        return v;
    }

    /** POSTs a form body to the stand-in (e.g. "/test/..." controls) and returns the reply body. */
    public static String post(String url, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                in.transferTo(buf);
                return buf.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
