/*
 * Runs the stub server as a separate JVM that launches its single-file source with port argument
 * 0. It reads the first line of the merged output to learn the server's URL and keeps that URL in
 * a static field. Later calls in the same test JVM reuse the process, and start always rewrites
 * ApiClient.BASE_URL, undoing any change an earlier test made. waitFor and waitForAdapter poll
 * while idling the main looper, since Retrofit answers on other threads and posts back to it.
 */
package com.video.videostatus;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.video.videostatus.Rest.ApiClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the stubs/ server once, with the README's command on a free port, and points the app's
 * setting at it.
 */
class StubServer {

    /**
     * Null until the first start. Once set, it marks that the server is already running.
     */
    static String url;

    static void start() throws Exception {
        if (url == null) {
            final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/server/VideoStatusServer.java", "0").redirectErrorStream(true).start();
            // Destroys the child process when the test JVM exits; nothing else stops it.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    server.destroy();
                }
            });
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            url = line.substring(line.indexOf("http"));
        }
        ApiClient.BASE_URL = url;
    }

    /** Runs the main looper, where background work posts its results, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Allows ten seconds in all. Past that, assertTrue fails the test with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round sleeps so that background threads can progress, then idles the looper to
            // run what they posted.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Waits until the list shows what the server answered, laid out. */
    static void waitForAdapter(final RecyclerView list) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // One more idle after the adapter is set lets the RecyclerView lay out its rows, so
        // findViewHolderForAdapterPosition can find them.
        ShadowLooper.idleMainLooper();
    }
}
