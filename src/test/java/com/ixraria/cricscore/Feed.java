package com.ixraria.cricscore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixraria.cricscore.utils.CommonVariables;

import feed.FeedServer;

import java.io.IOException;
import java.lang.reflect.Field;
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
     * Serves body at path from now on. Single quotes in body stand for double quotes, so that JSON
     * reads well in a test.
     */
    public void put(String path, String body) throws IOException {
        Path file = dir.resolve(path.substring(1));
        Files.createDirectories(file.getParent());
        Files.write(file, body.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The view of the row at position, once the list has laid it out.
     */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * True when a row is an ad container holding just its AdView.
     */
    public static boolean isAd(View row) {
        return ((ViewGroup) row).getChildCount() == 1 && ((ViewGroup) row).getChildAt(0) instanceof AdView;
    }

    /**
     * Pulls to refresh, as the user's swipe does.
     */
    public static void swipe(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /**
     * The fragment of BaseActivity's page at index, as its FragmentPagerAdapter tags it.
     */
    public static Fragment page(BaseActivity base, int index) {
        return base.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper, with the clock moving on, until the screen shows what is awaited:
     * replies come from Volley's, AsyncTask's and Glide's own threads.
     */
    public static void idleUntil(BooleanSupplier shown) {
        long end = System.currentTimeMillis() + 20000;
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
