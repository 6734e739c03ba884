/*
 * Tests the three match pages of BaseActivity's pager: Home (live matches), Matches (recent
 * results) and Schedules. Each test gives the feed rule a JSON body for a page's path, then builds
 * the activity and walks the pager to that page with page(). It then checks the RecyclerView rows:
 * an ad row comes first, and each match row's fields come from the JSON. The default time zone is
 * forced to UTC before each test, so the date strings in the asserts do not depend on the machine.
 * Clicks are checked through the next started intent.
 */
package com.ixraria.cricscore;

import static com.ixraria.cricscore.Feed.isAd;
import static com.ixraria.cricscore.Feed.row;
import static com.ixraria.cricscore.Feed.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixraria.cricscore.utils.MySessionManager;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home (live matches), Matches (recent results) and Schedules, from BaseActivity's
 * pages to the rows on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchListsTest {
    /**
     * Shared team JSON for every match: team 1 has id 1 and short name AAA, team 2 has id 2 and
     * short name BBB, and rows show the short names.
     */
    private static final String TEAMS = "'team1':{'id':'1','name':'Aland','s_name':'AAA'},'team2':{'id':'2','name':'Bland','s_name':'BBB'}";
    /**
     * A header state of Preview with no innings, so both score fields bind to an empty string.
     */
    private static final String PREVIEW = "{'match_id':'11','series_id':'5','series_name':'Cup','data_path':'/p/',"
            + "'header':{'state':'Preview','status':'Starts soon','start_time':'1797480000'},'venue':{}," + TEAMS + "}";
    /**
     * The batting side is team 2, but AAA's row reads 125/6 (20). Scores are matched by team id,
     * not by batting or bowling role: team1 id 1 picks bow_team id 1, giving 125/6 over 20.
     */
    private static final String MOM = "{'match_id':'12','series_id':'5','series_name':'Cup','data_path':'/p/',"
            + "'header':{'state':'mom','status':'AAA won by 5 runs','start_time':'1797480000'},'venue':{}," + TEAMS
            + ",'bat_team':{'id':'2','innings':[{'score':'120','wkts':'10','overs':'19.4'}]}"
            + ",'bow_team':{'id':'1','innings':[{'score':'125','wkts':'6','overs':'20'}]}}";
    /**
     * State upcomming, spelled as the app expects it. For this state the row's status field shows
     * the formatted start_time instead of the Toss at 9 status text.
     */
    private static final String UPCOMING = "{'match_id':'13','series_id':'5','series_name':'Cup','data_path':'/p/',"
            + "'header':{'state':'upcomming','status':'Toss at 9','start_time':'1797586200'},'venue':{}," + TEAMS + "}";
    /**
     * Has no bat_team or bow_team, so the binder must leave both scores blank rather than fail.
     */
    private static final String TOSS = "{'match_id':'14','series_id':'5','series_name':'Cup','data_path':'/p/',"
            + "'header':{'state':'toss','status':'AAA chose to bat','start_time':'1797480000'},'venue':{}," + TEAMS + "}";

    @Rule
    public Feed feed = new Feed();

    @Before
    public void utc() {
        // Rows format start_time in the default zone, so every asserted date string assumes UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    /**
     * The activity under test, set anew by each test.
     */
    private BaseActivity base;

    /**
     * Steps the pager through pages 1..index one at a time, idling the main looper after each
     * step, so every page in between is created and shown as a user swipe would. For index 0 the
     * loop does not run and the Home page is read as built.
     */
    private RecyclerView page(int index) {
        ViewPager pager = base.findViewById(R.id.pager);
        for (int i = 1; i <= index; i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return Feed.page(base, index).getView().findViewById(R.id.rv_match);
    }

    @Test
    public void homeListsLiveMatchesAndOpensOne() throws Exception {
        feed.put("/cbzios/match/livematches.json", "{'matches':[" + MOM + "]}");
        base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecyclerView list = page(0);

        // Position 0 is an ad row, so the first match sits at position 1.
        assertTrue(isAd(row(list, 0)));
        View match = row(list, 1);
        assertEquals("Cup", text(match, R.id.tv_type));
        assertEquals("AAA", text(match, R.id.tv_team1));
        assertEquals("125/6 (20)", text(match, R.id.tv_team1_score));
        assertEquals("BBB", text(match, R.id.tv_team2));
        assertEquals("120/10 (19.4)", text(match, R.id.tv_team2_score));
        assertEquals("AAA won by 5 runs", text(match, R.id.status));
        // Derived from start_time 1797480000 in the UTC zone set by utc().
        assertEquals("Thu, 17 Dec 2026 04:00 AM", text(match, R.id.date));

        // A tap opens ScoreCardActivity with the match id, the two short names joined as AAAvsBBB,
        // and the raw header state.
        match.performClick();
        Intent open = shadowOf(base).getNextStartedActivity();
        assertEquals(ScoreCardActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("12", open.getStringExtra("match_id"));
        assertEquals("AAAvsBBB", open.getStringExtra("KEY_MATCH"));
        assertEquals("mom", open.getStringExtra("KEY_STATUS"));
    }

    @Test
    public void homeBindsEachHeaderStateAndSwipeReloads() throws Exception {
        feed.put("/cbzios/match/livematches.json", "{'matches':[" + PREVIEW + "," + MOM + "," + UPCOMING + "," + TOSS + "]}");
        base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecyclerView list = page(0);

        View preview = row(list, 1);
        assertEquals("Starts soon", text(preview, R.id.status));
        assertEquals("", text(preview, R.id.tv_team1_score));
        assertEquals("", text(preview, R.id.tv_team2_score));
        assertEquals("125/6 (20)", text(row(list, 2), R.id.tv_team1_score));
        View upcoming = row(list, 3);
        assertEquals("Fri, 18 Dec 2026 09:30 AM", text(upcoming, R.id.status));
        assertEquals("", text(upcoming, R.id.tv_team1_score));
        // Four matches give six rows, with ads at 0 and 4, so an ad follows the third match as
        // well as opening the list.
        assertTrue(isAd(row(list, 4)));
        // No batting side yet: blank scores, and the row still opens its own match.
        View toss = row(list, 5);
        assertEquals("AAA chose to bat", text(toss, R.id.status));
        assertEquals("", text(toss, R.id.tv_team1_score));
        toss.performClick();
        // The toss match sits at row 5 but still opens id 14, so row positions are mapped back to
        // matches past both ads.
        assertEquals("14", shadowOf(base).getNextStartedActivity().getStringExtra("match_id"));
        assertEquals(6, list.getAdapter().getItemCount());

        // A swipe refetches the same path. One match then gives two rows, an ad plus the match, so
        // the old four are replaced, not appended.
        feed.put("/cbzios/match/livematches.json", "{'matches':[" + UPCOMING + "]}");
        Feed.swipe((SwipeRefreshLayout) Feed.page(base, 0).getView());
        Feed.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Fri, 18 Dec 2026 09:30 AM", text(row(list, 1), R.id.status));
    }

    @Test
    public void paidUserGetsNoAdRows() throws Exception {
        // The purchased flag is stored before the activity is built, so the Home page reads it
        // when it binds.
        new MySessionManager(RuntimeEnvironment.getApplication()).setUserPurchased(true);
        feed.put("/cbzios/match/livematches.json", "{'matches':[" + PREVIEW + "," + MOM + "," + UPCOMING + "," + MOM + "]}");
        base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecyclerView list = page(0);
        Feed.idleUntil(() -> list.getAdapter() != null);
        // With no ads, the four matches fill positions 0..3.
        assertEquals(4, list.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            assertEquals("AAA", text(row(list, i), R.id.tv_team1));
        }
    }

    @Test
    public void emptyFeedShowsNoMatchesCard() throws Exception {
        feed.put("/cbzios/match/livematches.json", "{'matches':[]}");
        base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        View home = Feed.page(base, 0).getView();
        // An empty matches array hides the list and shows the no-matches card instead.
        Feed.idleUntil(() -> home.findViewById(R.id.cv_no_matches).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.rv_match).getVisibility());
    }

    @Test
    public void offlineShowsAlertAndMakesNoRequest() throws Exception {
        feed.put("/cbzios/match/livematches.json", "{'matches':[" + MOM + "]}");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline when the activity
        // starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        base = Robolectric.buildActivity(BaseActivity.class).setup().get();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Please check your internet connection and try again.", message.getText().toString());
        // The real sleep lets any background request that was started finish before the looper
        // runs. Only then does a null adapter show that nothing was loaded, not that a load was
        // still in flight.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(page(0).getAdapter());
    }

    @Test
    public void matchesPageListsResultsAndOpensOne() throws Exception {
        // The score array lists team 2 first. Team 1's row still gets 151/3 (18.2) because entries
        // are matched on team_id.
        feed.put("/cbzios/match/recent", "{'matches':[{'match_id':'21','series_id':'5','series_name':'Cup',"
                + "'header':{'state':'complete','status':'AAA won by 7 wkts','start_time':'1797048000'},"
                + "'venue':{'name':'Oval','location':'London'}," + TEAMS + ",'score':["
                + "{'team_id':'2','score':'150','wkts':'9','overs':'20'},{'team_id':'1','score':'151','wkts':'3','overs':'18.2'}]}]}");
        base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecyclerView list = page(1);
        // Moving to page 1 also sets the toolbar title.
        assertEquals("Matches", base.tvTitle.getText().toString());

        assertTrue(isAd(row(list, 0)));
        View result = row(list, 1);
        // Venue name and location are joined by one space.
        assertEquals("Oval London", text(result, R.id.venue));
        assertEquals("151/3 (18.2)", text(result, R.id.tv_team1_score));
        assertEquals("150/9 (20)", text(result, R.id.tv_team2_score));
        assertEquals("AAA won by 7 wkts", text(result, R.id.status));
        assertEquals("Sat, 12 Dec 2026 04:00 AM", text(result, R.id.date));

        result.performClick();
        Intent open = shadowOf(base).getNextStartedActivity();
        assertEquals(ScoreCardActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("21", open.getStringExtra("match_id"));
        assertEquals("AAAvsBBB", open.getStringExtra("KEY_MATCH"));
        assertEquals("complete", open.getStringExtra("KEY_STATUS"));
    }

    @Test
    public void matchesPageShownFirstLoadsItsResults() throws Exception {
        feed.put("/cbzios/match/recent", "{'matches':[{'match_id':'21','series_id':'5','series_name':'Cup',"
                + "'header':{'state':'complete','status':'AAA won','start_time':'1797048000'},'venue':{'name':'Oval',"
                + "'location':'London'}," + TEAMS + ",'score':[]}]}");
        // The pager's first layout shows the Matches page, as when it restores that page.
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).create();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(1);
        base = controller.start().resume().visible().get();
        RecyclerView list = Feed.page(base, 1).getView().findViewById(R.id.rv_match);
        Feed.idleUntil(() -> list.getAdapter() != null);
        // An empty score array still binds a row; row 1 follows the leading ad.
        assertEquals("AAA won", text(row(list, 1), R.id.status));
    }

    @Test
    public void schedulesPageListsScheduledMatches() throws Exception {
        // Schedule entries use a different shape: t_desc, m_desc, type and a city and country
        // venue, with no team objects.
        feed.put("/cbzios/match/schedule", "{'matches':[{'match_id':'31','series_id':'5','t_desc':'Aland vs Bland',"
                + "'m_desc':'1st Test','start_time':'1798259400','venue':{'city':'Centurion','country':'South Africa'},'type':'TEST'}]}");
        base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecyclerView list = page(2);
        assertEquals("Schedules", base.tvTitle.getText().toString());

        assertTrue(isAd(row(list, 0)));
        View match = row(list, 1);
        assertEquals("Aland vs Bland", text(match, R.id.tv_team));
        assertEquals("Sat, 26 Dec 2026 04:30 AM", text(match, R.id.date));
        // Type and m_desc are joined with a comma and a space.
        assertEquals("TEST, 1st Test", text(match, R.id.tv_type));
        // City and country are joined by a comma with no space, shown in the status field.
        assertEquals("Centurion,South Africa", text(match, R.id.status));
    }
}
