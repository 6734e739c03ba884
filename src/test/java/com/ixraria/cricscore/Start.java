/*
 * Loads feed responses from the stubs/data directory, starts SplashActivity and lets its delay
 * pass. It then builds BaseActivity from the intent the splash started and waits for the Home list
 * to fill. Each attached row's texts are printed after the toolbar title, with rows holding no
 * text printed as [ad].
 */
package com.ixraria.cricscore;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): serves stubs/data through the feed stand-in, launches SplashActivity
 * under Robolectric, follows it to the main screen and prints what its Home page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Responses come from files under stubs/data instead of bodies put by the test.
     */
    @Rule
    public Feed feed = new Feed(Paths.get("stubs/data"));

    @Test
    public void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds of looper time let the splash run its delayed start of the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        BaseActivity base = Robolectric.buildActivity(BaseActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // The first fragment of the pager is the Home page.
        final RecyclerView rows = base.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.rv_match);
        // More than one child is needed, since the first row is an ad and holds no match.
        Feed.idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() > 1);

        System.out.println("== " + base.tvTitle.getText() + " ==");
        // Only the rows currently attached to the RecyclerView are printed, not every adapter
        // item.
        for (int i = 0; i < rows.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(rows.getChildAt(i), texts);
            System.out.println(texts.isEmpty() ? "[ad]" : String.join(" | ", texts));
        }
    }

    /**
     * Walks the view tree depth-first and collects each non-empty TextView's text, trimmed with
     * line breaks turned into spaces. It does not descend into an AdView, so an ad row adds
     * nothing and prints as [ad].
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim().replace("\n", " "));
        } else if (view instanceof ViewGroup && !(view instanceof com.google.android.gms.ads.AdView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
