/*
 * Persists whether the user has made a purchase as one boolean in a private SharedPreferences
 * file, read and written through the stored Context.
 */
package com.ixraria.cricscore.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MySessionManager {
    private final String PREF_USER_INFO = "CricScorePreference";
    private String ISPurchase = "IsPurchase";
    public Context context;

    public MySessionManager(Context context) {
        this.context = context;
    }


    public void setUserPurchased(boolean isPurchased) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREF_USER_INFO, context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(ISPurchase, isPurchased);
            // apply() writes to disk in the background but updates the in-memory value at once, so
            // an isUserPurchased call right after sees the new value.
            editor.apply();
        }
    }

    public boolean isUserPurchased() {
        // Without a Context, or before any purchase is saved, the user counts as not purchased.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREF_USER_INFO, context.MODE_PRIVATE);
            return pref.getBoolean(ISPurchase, false);
        } else {
            return false;
        }
    }


}
