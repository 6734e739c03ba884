/*
 * Builds request URLs for the cricket score endpoints and sends each one as a Volley GET whose
 * JSON reply goes to an OnResult callback tagged with a short api name. Every getter assembles an
 * http URL from a host constant in CommonVariables and a fixed path, then hands it to callAPI.
 * callAPI shows a shared loading dialog on the UI thread when given an activity, queues the
 * request on the application's queue, and dismisses the dialog when either listener fires. A
 * failed request reaches the callback as a null JSON object with the same api name, so callers
 * must check for null.
 */
package com.ixraria.cricscore.serverCall;

import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixraria.cricscore.Classes.OnResult;
import com.ixraria.cricscore.app.Application;
import com.ixraria.cricscore.utils.CommonVariables;
import com.ixraria.cricscore.view.LoadingView;

import org.json.JSONObject;

public class APIs {
    /**
     * One dialog instance is shared by every call; overlapping requests therefore show a single
     * dialog, and the first reply to arrive dismisses it for all of them.
     */
    private static LoadingView mView = new LoadingView();

    /**
     * api is not used to build the request; it is passed back unchanged to onResult so one
     * callback can tell which endpoint answered. A null activity skips the dialog and the error
     * toast but still sends the request.
     */
    public static void callAPI(final AppCompatActivity activity, final OnResult onresult, String finalUrl, final String api) {
        try {
            Log.d(CommonVariables.TAG, finalUrl);
            if (activity != null) {
                // A DialogFragment must be shown on the main thread, so the show is posted there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            // Returning here avoids adding the same fragment a second time while
                            // an earlier request still shows it.
                            if (mView.isAdded()) {
                                return;
                            }
                            mView.show(activity.getSupportFragmentManager(), "loading");
                        }
                    }
                });
            }

            JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.GET,
                    finalUrl, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    if (activity != null && mView != null) {
                        mView.dismissAllowingStateLoss();
                    }
                    Log.d(CommonVariables.TAG, response.toString());
                    // The raw reply is handed on without checking its shape; the caller does all
                    // parsing.
                    onresult.onResult(response, api);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (activity != null && mView != null) {
                        mView.dismissAllowingStateLoss();
                    }
                    VolleyLog.d(CommonVariables.TAG, "Error: " + error.getMessage());
                    if (activity != null)
                        Toast.makeText(activity.getApplicationContext(),
                                "Something went wrong..", Toast.LENGTH_SHORT).show();
                    // Errors, timeouts included, reach the same callback with null instead of
                    // JSON, so every OnResult must treat null as failure.
                    onresult.onResult(null, api);
                }

            });
            jsonObjectReq.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1.0f));

            // Volley keeps one retry policy per request, so this one is what applies. The one
            // attempt waits up to 50000 ms; a timeout is not retried but handed to the error
            // listener.
            jsonObjectReq.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    //your timeout in ms
                    return 50000;
                }

                // Whether another attempt happens is decided in retry below, which always throws,
                // so this count leads to no extra attempts.
                @Override
                public int getCurrentRetryCount() {
                    //your retries count
                    return 50000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });

            // Adding request to request queue
            Application.getInstance().addToRequestQueue(jsonObjectReq);
        } catch (Exception e) {
            // Exceptions thrown while building or queuing the request are only printed; onResult
            // is not called in that case.
            e.printStackTrace();
        }
    }

    public static void getMatches(AppCompatActivity activity, OnResult onresult) {
        String URL = new Uri.Builder().scheme("http")
                .encodedAuthority(CommonVariables.URL_FeatureMatches)
                .path("cbzios/match/livematches.json")
                .build().toString();
        // Passes null for the activity, so this call shows no loading dialog and no error toast;
        // the activity argument is not used.
        callAPI(null, onresult, URL, "livematches");
    }

    public static void getSchedule(AppCompatActivity activity, OnResult onresult) {

        String URL = new Uri.Builder().scheme("http")
                .encodedAuthority(CommonVariables.URL_Schedule)
                .path("cbzios/match/schedule")
                .build().toString();
        callAPI(activity, onresult, URL, "schedule");
    }

    /**
     * Uses the same host constant as the match-specific calls below; only the path differs.
     */
    public static void getResultMatches(AppCompatActivity activity, OnResult onresult) {

        String URL = new Uri.Builder().scheme("http")
                .encodedAuthority(CommonVariables.URL_Result)
                .path("cbzios/match/recent")
                .build().toString();
        callAPI(activity, onresult, URL, "recent");
    }

    public static void getSummery(AppCompatActivity activity, OnResult onresult, String matchId) {

        // The match id from the caller is placed inside the path: with id 123 the path is
        // /cbzios/match/123/commentary.json. Uri.Builder.path encodes characters in the id that a
        // path does not allow, but keeps slashes.
        String URL = new Uri.Builder().scheme("http")
                .encodedAuthority(CommonVariables.URL_Result)
                .path("/cbzios/match/" + matchId + "/commentary.json")
                .build().toString();
        callAPI(activity, onresult, URL, "commentary");


    }

    public static void getScoreCard(AppCompatActivity activity, OnResult onresult, String matchId) {

        String URL = new Uri.Builder().scheme("http")
                .encodedAuthority(CommonVariables.URL_Result)
                .path("/cbzios/match/" + matchId + "/scorecard.json")
                .build().toString();
        callAPI(activity, onresult, URL, "scorecard");

    }

    public static void getMiniCommentary(AppCompatActivity activity, OnResult onresult, String matchId) {


        String URL = new Uri.Builder().scheme("http")
                .encodedAuthority(CommonVariables.URL_Result)
                .path("/cbzios/match/" + matchId + "/mini-commentary")
                .build().toString();
        callAPI(activity, onresult, URL, "mini-commentary");

    }

    public static void getMatchInfo(AppCompatActivity activity, OnResult onresult, String matchId) {

        // With no suffix the path is the bare match id, e.g. /cbzios/match/123, and the reply is
        // tagged MatchInfo.
        String URL = new Uri.Builder().scheme("http")
                .encodedAuthority(CommonVariables.URL_Result)
                .path("/cbzios/match/" + matchId)
                .build().toString();
        callAPI(activity, onresult, URL, "MatchInfo");

    }

}
