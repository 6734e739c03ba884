/*
 * Holds app-wide settings as static fields: host names and image base addresses for remote data,
 * keys for passing values between screens, a log tag and an ad spacing count. Every field is
 * static, so each value is shared across the process, and any assignment to a non-final field is
 * seen by all readers.
 */
package com.ixraria.cricscore.utils;

public class CommonVariables {

    public static String base64EncodedPublicKey = "YOUR_BILLING_PUBLIC_KEY";
    public static String uuid = "";
    /**
     * faceUrl and flagUrl end with a slash, so callers append only a file name.
     */
    public static String faceUrl = "http://i.cricketcb.com/stats/img/faceImages/";
    public static String flagUrl = "http://i.cricketcb.com/stats/img/flags/";
    /**
     * Only KEY_STATUS and KEY_MATCH are final, so only these two are compile-time constants
     * inlined where they are used.
     */
    public static final String KEY_STATUS = "KEY_STATUS";
    public static final String KEY_MATCH = "KEY_MATCH";
    public static String TAG = "CricScore";
    public static String APIKEY = "YOUR_API_KEY";

    /**
     * Bare host names, with an optional ":port", and no scheme or path, unlike URL_News, which is
     * a full address. Callers must add the rest.
     */
    public static String URL_Summery = "mapps2.cricbuzz.com";
    public static String URL_FeatureMatches = "mapps2.cricbuzz.com";
    public static String URL_Result = "mapps2.cricbuzz.com";
    public static String URL_Schedule = "mapps.cricbuzz.com";
    public static String URL_News = "http://www.rediff.com/rss/cricket.xml";
    public static String URL_Mini_Commentary = "mapps2.cricbuzz.com";
    public static String KEY_MATCHID = "match_id";
    public static String KEY_TEAM1 = "KEY_TEAM1";
    public static String KEY_TEAM2 = "KEY_TEAM2";
    public static String KEY_NEWS = "news";
    public static String KEY_PLAYER = "KEY_PLAYER";

    public static int ITEMS_PER_AD = 4;


}
