/*
 * Runs as a JobScheduler job that, once started, drives two repeating tasks on one Timer: one
 * loads and shows an interstitial every minute and one opens AdsActivity every three minutes. Both
 * skip their work while the app is in the background, and the interstitial task also skips it when
 * the session records a purchase. The isRunning flag, cleared when an interstitial is shown and
 * set again when it closes, also keeps AdsActivity from starting while an interstitial is up.
 * onStopJob cancels the Timer, which ends both tasks.
 */
package com.ixraria.cricscore.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixraria.cricscore.AdsActivity;
import com.ixraria.cricscore.R;
import com.ixraria.cricscore.utils.GlobalMethods;
import com.ixraria.cricscore.utils.MySessionManager;

import java.util.Timer;
import java.util.TimerTask;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class TestService extends JobService {

    public static final int notify = 1 * (60000);  //interval between two interstitial loads (1 minute)
    public static final int ads_notify = 3 * (60000);  //interval between two ad activity launches (3 minutes)
    private InterstitialAd mInterstitialAd;
    private Handler mHandler = new Handler();
    private Timer mTimer = null;    //timer handling
    private AdRequest adRequest;
    MySessionManager session;
    /**
     * Written on the main thread by the ad callbacks and read on the Timer thread in AdsDisplay.
     */
    private boolean isRunning = true;
    private Handler handler = new Handler();

    @Override
    public boolean onStartJob(JobParameters params) {
        this.params = params;
        Log.d("TestService", "Work to be called from here");

        session = new MySessionManager(this);
        adRequest = new AdRequest.Builder().addTestDevice("CB75E1AC819A70E7F07EC0A733C150E5").build();
        //cancel if already existed
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Both tasks share this one Timer thread, so they run one after the other, and cancelling
        // it in onStopJob stops both.
        mTimer = new Timer();   //recreate new
        // Each task first runs after its own period: this one at 1, 2, 3 minutes and so on,
        // AdsDisplay at 3, 6 minutes, so at 3, 6, 9 minutes both fire.
        mTimer.scheduleAtFixedRate(new TimeDisplay(), notify, notify);
        mTimer.scheduleAtFixedRate(new AdsDisplay(), ads_notify, ads_notify);

        // Returning true tells JobScheduler the job is still running, so the service stays until
        // onStopJob while its timers run.
        return true;
    }

    //class TimeDisplay for handling task
    class TimeDisplay extends TimerTask {
        @Override
        public void run() {
            // run on the main thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The purchase check applies to interstitials only; AdsDisplay does not
                    // consult the session.
                    if (!GlobalMethods.isAppIsInBackground(TestService.this) && !session.isUserPurchased())
                        setInterstitialAd();
                }
            });
        }
    }

    class AdsDisplay extends TimerTask {
        @Override
        public void run() {
            // Unlike TimeDisplay, this task runs directly on the Timer thread instead of posting
            // to the main thread.
            if (!GlobalMethods.isAppIsInBackground(TestService.this)) {
                Log.d("isRunning", "" + isRunning);
                if (isRunning) {
                    Intent intent = new Intent(TestService.this, AdsActivity.class);
                    // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK;
                    // without it startActivity throws.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }
    }

    private void setInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstitial_ad_unit_id));
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }

            @Override
            public void onAdClosed() {
                isRunning = true;
            }

            @Override
            public void onAdLeftApplication() {
                // Routes leaving the app through the close handler, so isRunning becomes true
                // again and later ads and AdsActivity launches can proceed.
                mInterstitialAd.getAdListener().onAdClosed();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    private void showInterstitial() {
        // There is no isLoaded test here; this is only reached from onAdLoaded, when the ad has
        // just loaded.
        if (isRunning) {

            isRunning = false;
            mInterstitialAd.show();
        }
    }


    @Override
    public boolean onStopJob(JobParameters params) {
        // Works to stop called from here

        Log.d("TestService", "System calling to stop the job here");

        //cancel if already existed
        if (mTimer != null) {
            mTimer.cancel();    //For Cancel Timer
        }
        // Returning false tells JobScheduler not to reschedule the job after this stop.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    JobParameters params;
    DoItTask doIt;

    // -------- Async Task to do work with job ----------------

    private class DoItTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            Log.d("DoItTask", "Working here...");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            Log.d("DoItTask", "Clean up the task here and call jobFinished...");
            super.onPostExecute(aVoid);
        }
    }
}
