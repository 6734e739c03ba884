package com.ixraria.cricscore;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixraria.cricscore.utils.CommonVariables;

import feed.FeedServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/**
 * Runs the feed stand-in (stubs/host) over a data folder and points CommonVariables at it. With no
 * folder given it serves a new empty one that the test fills with put().
 */
public class Feed extends ExternalResource {
    private Path dir;
    private FeedServer server;

    public Feed() {
    }

    public Feed(Path dir) {
        this.dir = dir;
    }

    @Override
    protected void before() throws IOException {
        if (dir == null) {
            dir = Files.createTempDirectory("feed");
        }
        server = new FeedServer(dir);
        String host = server.authority();
        CommonVariables.URL_FeatureMatches = host;
        CommonVariables.URL_Result = host;
        CommonVariables.URL_Schedule = host;
        CommonVariables.URL_News = "http://" + host + "/rss/cricket.xml";
        CommonVariables.faceUrl = "http://" + host + "/faces/";
        CommonVariables.flagUrl = "http://" + host + "/flags/";
    }

    @Override
    protected void after() {
        // Runs what the last reply left queued, such as the loading dialog's dismissal, which
        // would otherwise be dropped with the looper's queue before the next test.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /**
     * Serves body at path from now on.
     */
    public void put(String path, String body) throws IOException {
        Path file = dir.resolve(path.substring(1));
        Files.createDirectories(file.getParent());
        Files.write(file, body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs the main looper, with the clock moving on, until the screen shows what is awaited:
     * replies come from Volley's, AsyncTask's and Glide's own threads.
     */
    public static void idleUntil(BooleanSupplier shown) {
        long end = System.currentTimeMillis() + 10000;
        while (!shown.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the screen did not show the awaited result in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
