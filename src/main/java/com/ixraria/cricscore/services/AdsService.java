/*
 * Runs a repeating timer that, every two minutes while the app is in the foreground, loads an
 * interstitial ad and shows it as soon as it loads. The java.util.Timer fires on its own thread;
 * each tick posts to a Handler on the main thread, where the ad is built and loaded. The isRunning
 * flag keeps a new ad from showing while one is up: it is cleared on show and set again when the
 * ad closes or the user leaves the app through it. The service cannot be bound.
 */
package com.ixraria.cricscore.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixraria.cricscore.R;
import com.ixraria.cricscore.utils.GlobalMethods;

import java.util.Timer;
import java.util.TimerTask;

public class AdsService extends Service {

    /**
     * 1 * 120000 ms, used both as the first delay and as the period.
     */
    public static final int notify = 1 * (60000 * 2);  //interval between two services(Here 2 minute)
    private InterstitialAd mInterstitialAd;
    private Handler mHandler = new Handler();   //posts timer work back to the main thread
    private Timer mTimer = null;    //timer handling
    private AdRequest adRequest;
    private boolean isRunning = true;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        adRequest = new AdRequest.Builder().addTestDevice("CB75E1AC819A70E7F07EC0A733C150E5").build();
        //cancel if already existed
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mTimer = new Timer();   //recreate new
        }
        // The foreground check happens once here: if the app is in the background when the service
        // is created, no task is scheduled and nothing runs until the service is created again.
        if (!GlobalMethods.isAppIsInBackground(this))
            mTimer.scheduleAtFixedRate(new TimeDisplay(), notify, notify);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mTimer.cancel();    //For Cancel Timer
    }

    //class TimeDisplay for handling task
    class TimeDisplay extends TimerTask {
        @Override
        public void run() {
            // run on the main thread
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on each tick, so ticks while the app is in the background load
                    // nothing.
                    if (!GlobalMethods.isAppIsInBackground(AdsService.this))
                        setInterstitialAd();
                }
            });
        }
    }

    private void setInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstitial_ad_unit_id));
        mInterstitialAd.loadAd(adRequest);
        // The listener is attached after loadAd is called; onAdLoaded then shows the ad through
        // showInterstitial.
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
                // Routes leaving the app through the close handler, so isRunning is reset to true
                // as on a close.
                mInterstitialAd.getAdListener().onAdClosed();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    private void showInterstitial() {
        if (isRunning) {
            // A tick whose ad is not yet loaded shows nothing and leaves isRunning true.
            if (mInterstitialAd.isLoaded()) {
                isRunning = false;
                mInterstitialAd.show();
            }
        }
    }
}
