package com.alralix.mansetler;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import java.io.Closeable;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Runs the news service's replacement, stubs/server/NewsServer.java, as its own process on a free
 * port and points the JVM's proxy setting at it, so the app's own URLs reach it.
 */
public final class NewsServerProcess implements Closeable {

    public final int port;
    private final Process process;

    private NewsServerProcess(int port, Process process) {
        this.port = port;
        this.process = process;
    }

    public static NewsServerProcess start() throws IOException, InterruptedException {
        int port = freePort();
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/NewsServer.java", String.valueOf(port))
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start();
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException notYet) {
                if (!process.isAlive() || System.currentTimeMillis() > end) {
                    process.destroy();
                    throw new IOException("NewsServer did not start on port " + port);
                }
                Thread.sleep(100);
            }
        }
        pointProxyAt(port);
        return new NewsServerProcess(port, process);
    }

    /** A local port that nothing listens on at the moment of the call. */
    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Sends the app's http requests to 127.0.0.1:port; a port nothing listens on makes them fail.
     */
    public static void pointProxyAt(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
    }

    /**
     * Runs the main looper until done answers true or the time is up; answers done's last word.
     */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /**
     * The colour of a served one-colour image shown as drawable, read from the decoded bitmap a
     * resize was made from (Robolectric's bitmaps keep no pixels through a matrix), 0 if none.
     */
    public static int servedColour(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        while (shadowOf(bitmap).getCreatedFromBitmap() != null) {
            bitmap = shadowOf(bitmap).getCreatedFromBitmap();
        }
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Override
    public void close() {
        process.destroy();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
