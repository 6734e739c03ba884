/*
 * Robolectric tests of the launch path from SplashActivity to BaseActivity, with its drawer and
 * four pager pages, and of APIs.callAPI. They cover the loading dialog shown while a call made
 * with an activity runs, and the toast and null reply given when a call fails. The listener
 * lambdas copy each reply into the reply and replyApi fields. Because Volley answers on its own
 * threads, Feed.idleUntil runs the main looper until those fields are set. The Feed rule serves
 * only what a test puts, so a path that was never put makes its call fail.
 */
package com.ixraria.cricscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ixraria.cricscore.app.Application;
import com.ixraria.cricscore.fragment.HomeFragment;
import com.ixraria.cricscore.fragment.NewsFragment;
import com.ixraria.cricscore.fragment.RecentMatchesFragment;
import com.ixraria.cricscore.fragment.ScheduleFragment;
import com.ixraria.cricscore.serverCall.APIs;
import com.ixraria.cricscore.view.LoadingView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher leads to the main screen; the loading dialog and errors of APIs.callAPI.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Rule
    public Feed feed = new Feed();

    /**
     * Set by the listener of the call under test; replyApi stays null until the reply or the error
     * arrives, and that is what the tests wait on.
     */
    private JSONObject reply;
    private String replyApi;

    @Test
    public void launcherLeadsToMainScreenWithTitleDrawerAndFourPages() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // At first the splash screen starts nothing; after two seconds of looper time it has
        // started BaseActivity and is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        BaseActivity base = Robolectric.buildActivity(BaseActivity.class, next).setup().get();
        assertEquals("CricScore", base.tvTitle.getText().toString());
        // The title's width is known only after the looper runs the layout pass, so it is checked
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(base.tvTitle.getWidth() > 0);

        RecyclerView menu = base.drawer.findViewById(R.id.rv_menus);
        assertEquals(5, menu.getAdapter().getItemCount());
        // The menu's rows exist as child views only once the open drawer has been laid out, so the
        // entry names are read after opening it and idling.
        base.drawer.openDrawer(Gravity.START);
        shadowOf(Looper.getMainLooper()).idle();
        String[] entries = {"Home", "Rate App", "More Apps", "Share App", "Remove Ads"};
        for (int i = 0; i < entries.length; i++) {
            TextView name = menu.getChildAt(i).findViewById(R.id.textViewName);
            assertEquals(entries[i], name.getText().toString());
        }

        ViewPager pager = base.findViewById(R.id.pager);
        Class<?>[] pages = {HomeFragment.class, RecentMatchesFragment.class, ScheduleFragment.class, NewsFragment.class};
        String[] titles = {"Home", "Matches", "Schedules", "News"};
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            // Each page is made current and the looper idled before instantiateItem, which then
            // returns the fragment the adapter already holds; the width check after each switch
            // keeps the toolbar title laid out on every page.
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertEquals(pages[i], page.getClass());
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
            assertTrue(titles[i], base.tvTitle.getWidth() > 0);
        }
    }

    @Test
    public void callWithActivityShowsLoadingViewUntilTheReply() throws Exception {
        // Setting up BaseActivity can show the loading dialog for its own pages, so the test waits
        // until no fragment tagged loading remains; only then does its own call's dialog sit under
        // that tag.
        feed.put("/cbzios/match/schedule", "{\"matches\":[]}");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Feed.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("loading") == null);

        APIs.getSchedule(activity, (json, api) -> { reply = json; replyApi = api; });
        // The dialog is added by a fragment transaction, and running pending transactions makes it
        // findable by tag at once.
        activity.getSupportFragmentManager().executePendingTransactions();
        LoadingView loading = (LoadingView) activity.getSupportFragmentManager().findFragmentByTag("loading");
        assertTrue(loading.getDialog().isShowing());

        // The listener gets the api name, schedule, with the parsed reply; the dialog's dismissal
        // runs on the main looper, so one more idle is needed before it is detached.
        Feed.idleUntil(() -> reply != null);
        assertEquals("schedule", replyApi);
        assertEquals(0, reply.getJSONArray("matches").length());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isAdded());
    }

    @Test
    public void failedCallShowsToastAndHandsNull() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        replyApi = null;
        RequestQueue queue = Application.getInstance().getRequestQueue();
        Request<?>[] sent = new Request<?>[1];
        // Catches the scorecard request as it is queued so its retry policy can be checked later;
        // the listener is removed right after the call, so later requests can't overwrite sent[0].
        RequestQueue.RequestEventListener queued = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                sent[0] = request;
            }
        };
        queue.addRequestEventListener(queued);
        // No scorecard is put for match 404, so the call fails: the listener gets null JSON with
        // the api name, a toast shows, and the loading dialog is removed.
        APIs.getScoreCard(activity, (json, api) -> { reply = json; replyApi = api; }, "404");
        queue.removeRequestEventListener(queued);
        Feed.idleUntil(() -> replyApi != null);
        assertNull(reply);
        assertEquals("scorecard", replyApi);
        assertEquals("Something went wrong..", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("loading"));

        // A call that times out is not tried again: the error goes on to the listener.
        try {
            // RetryPolicy.retry returns when another attempt is allowed and throws when none is
            // left, so if it returned here the next line would fail the test.
            sent[0].getRetryPolicy().retry(new TimeoutError());
            fail("a timed-out call is retried");
        } catch (VolleyError handedOn) {
            assertTrue(handedOn instanceof TimeoutError);
        }
    }
}
