/*
 * Robolectric tests that drive BaseActivity's drawer menu, the Remove Ads purchase, banner loading
 * and the interstitial path from TestService to AdsActivity. Each test builds its screens fresh
 * and reads what they did from Robolectric shadows: started activities, started and stopped
 * services, pending jobs and the latest toast. The purchase flag is read through MySessionManager.
 * InAppBillingService's purchase response is static and outlives a test, so a test that changes it
 * relies on the After method to put it back. The Feed rule serves only the JSON a test puts, so
 * list screens load from local files.
 */
package com.ixraria.cricscore;

import static com.ixraria.cricscore.Feed.row;
import static com.ixraria.cricscore.Feed.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.ads.AdView;
import com.ixraria.cricscore.services.AdsService;
import com.ixraria.cricscore.services.TestService;
import com.ixraria.cricscore.utils.MySessionManager;

import java.lang.reflect.Constructor;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The drawer menu, Remove Ads, and the interstitial services and AdsActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAndMenuTest {
    /**
     * One upcoming match in the live-matches format, written with single quotes that Feed.put
     * turns into double quotes; the paid test lists it twice.
     */
    private static final String MATCH = "{'match_id':'11','series_id':'5','series_name':'Cup','data_path':'/p/',"
            + "'header':{'state':'Preview','status':'Starts soon','start_time':'1797480000'},'venue':{},"
            + "'team1':{'id':'1','name':'Aland','s_name':'AAA'},'team2':{'id':'2','name':'Bland','s_name':'BBB'}}";

    @Rule
    public Feed feed = new Feed();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test because setPurchaseResponse changes static state; without this reset,
     * a test that set a successful response would make the next test's Remove Ads tap succeed too.
     */
    @After
    public void unpaid() {
        InAppBillingService.setPurchaseResponse(InAppBillingService.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
    }

    /**
     * Opens the drawer and idles so the row at position is laid out, then clicks it and idles
     * again so the click's effects, closing the drawer included, have run before the caller checks
     * them. Positions follow the menu order Home, Rate App, More Apps, Share App, Remove Ads.
     */
    private static void tapMenu(BaseActivity base, int position) {
        base.drawer.openDrawer(Gravity.START);
        shadowOf(Looper.getMainLooper()).idle();
        row((RecyclerView) base.drawer.findViewById(R.id.rv_menus), position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(base.drawer.isDrawerOpen(Gravity.START));
    }

    /**
     * Robolectric's JobScheduler, where BaseActivity schedules TestService under
     * TEST_SERVICE_JOB_ID.
     */
    private static JobScheduler jobs() {
        return (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @Test
    public void drawerEntriesCloseTheDrawerAndSendTheirIntents() {
        BaseActivity base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        tapMenu(base, 0);
        // Home starts no activity; each later entry sends one intent, taken in turn with
        // getNextStartedActivity.
        assertNull(shadowOf(base).getNextStartedActivity());

        tapMenu(base, 1);
        Intent rate = shadowOf(base).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.ixraria.cricscore&hl=en", rate.getDataString());

        tapMenu(base, 2);
        Intent more = shadowOf(base).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));

        tapMenu(base, 3);
        Intent share = shadowOf(base).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/*", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.ixraria.cricscore"));
    }

    @Test
    public void removeAdsUnpaidTellsTheUserAndKeepsTheAds() {
        BaseActivity base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Setting up an unpaid BaseActivity starts AdsService and leaves TestService pending as a
        // job; the failed purchase below must leave both in place.
        assertEquals(AdsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(TestService.class.getName(), jobs().getPendingJob(BaseActivity.TEST_SERVICE_JOB_ID)
                .getService().getClassName());

        tapMenu(base, 4);
        // The billing response is still unavailable, so the purchase fails, the toast carries the
        // billing reason, and no service is stopped and no job is cancelled.
        assertEquals("Purchase failed: Billing unavailable", ShadowToast.getTextOfLatestToast());
        assertFalse(new MySessionManager(app).isUserPurchased());
        assertNull(shadowOf(app).getNextStoppedService());
        assertTrue(jobs().getPendingJob(BaseActivity.TEST_SERVICE_JOB_ID) != null);
    }

    @Test
    public void removeAdsPaidStoresTheFlagStopsTheServicesAndDropsTheAdRows() throws Exception {
        // Two matches and one ad row make the three items counted below; once the purchase
        // succeeds the ad row goes and two items remain.
        feed.put("/cbzios/match/livematches.json", "{'matches':[" + MATCH + "," + MATCH + "]}");
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        RecyclerView before = Feed.page(controller.get(), 0).getView().findViewById(R.id.rv_match);
        Feed.idleUntil(() -> before.getAdapter() != null);
        assertEquals(3, before.getAdapter().getItemCount());

        // A response of 0 makes the tapped purchase succeed, as the toast below confirms.
        InAppBillingService.setPurchaseResponse(0);
        tapMenu(controller.get(), 4);
        assertEquals("Purchase successful", ShadowToast.getTextOfLatestToast());
        assertTrue(new MySessionManager(app).isUserPurchased());
        assertEquals(AdsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(jobs().getPendingJob(BaseActivity.TEST_SERVICE_JOB_ID));

        // The page and its list are looked up again after the purchase, and the count is read once
        // an adapter is set; the first row then shows the match, team AAA, not an ad.
        RecyclerView after = Feed.page(controller.get(), 0).getView().findViewById(R.id.rv_match);
        Feed.idleUntil(() -> after.getAdapter() != null);
        assertEquals(2, after.getAdapter().getItemCount());
        assertEquals("AAA", text(row(after, 0), R.id.tv_team1));
    }

    @Test
    public void paidUserGetsNoInterstitialServices() {
        // With the flag set before the activity starts, setup neither starts AdsService nor
        // schedules any job.
        new MySessionManager(app).setUserPurchased(true);
        Robolectric.buildActivity(BaseActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(jobs().getAllPendingJobs().isEmpty());
    }

    @Test
    public void bannersLoadOnlyForUnpaidUsers() {
        // The same intent opens the screen twice, before and after the flag is set, so the
        // purchase flag is the only difference between the two banners.
        Intent info = new Intent().putExtra("match_id", "7");
        MatchInfoActivity unpaid = Robolectric.buildActivity(MatchInfoActivity.class, info).setup().get();
        assertTrue(((AdView) unpaid.findViewById(R.id.adView)).isLoading());
        new MySessionManager(app).setUserPurchased(true);
        MatchInfoActivity paid = Robolectric.buildActivity(MatchInfoActivity.class, info).setup().get();
        assertFalse(((AdView) paid.findViewById(R.id.adView)).isLoading());
    }

    @Test
    public void testServiceOpensAdsActivityWhichFinishesWhenItsAdFails() throws Exception {
        TestService service = Robolectric.buildService(TestService.class).create().get();
        // The job goes on while its timers run, so the system keeps it and stops it with onStopJob.
        assertTrue(service.onStartJob(null));
        // The three-minute tick, which the job's timer runs.
        Constructor<?> tick = Class.forName(TestService.class.getName() + "$AdsDisplay").getDeclaredConstructor(TestService.class);
        tick.setAccessible(true);
        ((Runnable) tick.newInstance(service)).run();
        // The job is stopped after the one manual tick, so the only AdsActivity start left to
        // check is the one that tick made.
        service.onStopJob(null);
        Intent ads = shadowOf(app).getNextStartedActivity();
        assertEquals(AdsActivity.class.getName(), ads.getComponent().getClassName());

        AdsActivity activity = Robolectric.buildActivity(AdsActivity.class, ads).setup().get();
        assertFalse(activity.isFinishing());
        // Calls the listener AdsActivity set on its interstitial with a failure code; the activity
        // then finishes itself instead of waiting for an ad.
        activity.mInterstitialAd.getAdListener().onAdFailedToLoad(3);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsActivityShowsNothingToAPaidUser() {
        // For a paid user, AdsActivity finishes during setup and never creates the interstitial,
        // so mInterstitialAd stays null.
        new MySessionManager(app).setUserPurchased(true);
        AdsActivity activity = Robolectric.buildActivity(AdsActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(activity.mInterstitialAd);
    }
}
