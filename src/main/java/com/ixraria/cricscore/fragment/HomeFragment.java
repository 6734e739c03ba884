/*
 * Shows the match list for the home page. On view creation it checks connectivity and asks
 * APIs.getMatches for data, with this fragment as the OnResult callback. onResult turns each entry
 * of the response's "matches" array into a Matches object, choosing the constructor by the header
 * state, and hands the list to MatchListAdapter. For users without a purchase, AdView slots are
 * first spliced into the same list at a fixed stride, then sized after a post to the RecyclerView
 * and loaded one after another. A swipe repeats the same fetch.
 */
package com.ixraria.cricscore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ixraria.cricscore.BaseActivity;
import com.ixraria.cricscore.Classes.Matches;
import com.ixraria.cricscore.Classes.OnResult;
import com.ixraria.cricscore.R;
import com.ixraria.cricscore.adapter.MatchListAdapter;
import com.ixraria.cricscore.serverCall.APIs;
import com.ixraria.cricscore.utils.CommonVariables;
import com.ixraria.cricscore.utils.GlobalMethods;
import com.ixraria.cricscore.utils.MySessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements OnResult {
    View rootView;
    LinearLayoutManager lm;
    MySessionManager session;
    private CardView cv_no_matches;
    private RecyclerView rv_match;
    private SwipeRefreshLayout swipeView;
    /**
     * Holds Matches objects and, for users without a purchase, AdView objects at every
     * ITEMS_PER_AD-th index starting from 0. onResult replaces it on each response, and the ad
     * methods index into it by that stride.
     */
    private ArrayList<Object> matchesArrayList;
    private int ITEMS_PER_AD = CommonVariables.ITEMS_PER_AD;
    private int NATIVE_EXPRESS_AD_HEIGHT = 80;
    private boolean isFragmentVisible = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feature, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            rootView = view;
            session = new MySessionManager(getActivity());
            // init must run before getMatches so that the views onResult writes to are already
            // bound. Any exception here, such as an activity that is not a BaseActivity, is only
            // printed.
            init(view);
            getMatches();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getMatches() {

        // Without a connection only an alert is shown and no request is made, so the list keeps
        // whatever it showed before.
        if (!GlobalMethods.knowInternetOn(getActivity())) {
            GlobalMethods.showInternetAlert(getActivity());
        } else {
            APIs.getMatches((AppCompatActivity) getActivity(), this);
        }

    }

    private void init(View view) {
        ((BaseActivity) getActivity()).tvTitle.setText(getString(R.string.app_name));
        cv_no_matches = (CardView) view.findViewById(R.id.cv_no_matches);
        rv_match = (RecyclerView) view.findViewById(R.id.rv_match);
        lm = new LinearLayoutManager(getActivity());
        rv_match.setLayoutManager(lm);
        swipeView = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                           @Override
                                           public void onRefresh() {
                                               // The spinner is cleared by a zero-delay post on the
                                               // next turn of the main loop, before any new data
                                               // arrives; the refetch then goes through the same
                                               // connectivity check.
                                               swipeView.setRefreshing(true);
                                               Log.d("Swipe", "Refreshing Number");
                                               (new Handler()).postDelayed(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       swipeView.setRefreshing(false);
                                                       getMatches();
                                                   }
                                               }, 0);
                                           }
                                       }

        );
    }

    /**
     * Inserts at index i while i <= size, and each insert grows size by one, so the stride counts
     * the inserted ads too. With a step of 3 and 5 matches, ads go to 0, 3 and 6, giving Ad, M0,
     * M1, Ad, M2, M3, Ad, M4, and the next i of 9 exceeds the size of 8. An insert at i equal to
     * size appends, so an ad can end the list.
     */
    private void addNativeExpressAds() {

        // Loop through the items array and place a new ad view in every ith position in
        // the items List.
        for (int i = 0; i <= matchesArrayList.size(); i += ITEMS_PER_AD) {
            final AdView adView = new AdView(getActivity());
            matchesArrayList.add(i, adView);
        }
    }

    /**
     * Sets up and loads the Native Express ads.
     */
    private void setUpAndLoadNativeExpressAds() {
        // Use a Runnable to ensure that the RecyclerView has been laid out before setting the
        // ad size for the ads.
        rv_match.post(new Runnable() {
            @Override
            public void run() {
                // Set the ad size and ad unit ID for each ad in the items list.
                final float scale = getResources().getDisplayMetrics().density;
                // Walks the same indices the insertion used, which hold AdViews in the final list.
                // Each of them stays below the final size, since the insertion loop stopped at the
                // first index past it, so get does not run past the end.
                for (int i = 0; i <= matchesArrayList.size(); i += ITEMS_PER_AD) {
                    final AdView adView = (AdView) matchesArrayList.get(i);
                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                }

                // Load the first Banner ad in the items list (subsequent ads will be loaded
                // after the previous Banner ad loads or fails to load).
                loadNativeExpressAd(0);
            }
        });
    }

    /**
     * Loads the Banner ad at the given index in the items list.
     */
    private void loadNativeExpressAd(final int index) {

        // Ends the chain once the stride walks past the last element.
        if (index >= matchesArrayList.size()) {
            return;
        }

        Object item = matchesArrayList.get(index);
        // A non-AdView at a stride index means the list no longer follows the insertion pattern,
        // and this throws rather than casting.
        if (!(item instanceof AdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a Native"
                    + " Express ad.");
        }

        final AdView adView = (AdView) item;

        // Set an AdListener on the Banner ad to allow you to respond to events. For simplicity,
        // this app will attempt to load the next Banner ad in the items list whether the
        // Banner ad for an index loads or fails to load.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The previous Banner ad loaded successfully, call this method again to
                // load the next ad in the items list.
                loadNativeExpressAd(index + ITEMS_PER_AD);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The previous Banner ad failed to load. Call this method again to load
                // the next ad in the items list.
                Log.e("MainActivity", "The previous Native Express ad failed to load. Attempting to"
                        + " load the next Native Express ad in the items list.");
                loadNativeExpressAd(index + ITEMS_PER_AD);
            }
        });

        // Load the Banner ad.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("5472DB895A427A77F0EBDBB30B62B749")
                .build();
        // Each call loads only one ad, and the listener above starts the next. Within one chain,
        // ads are therefore requested in index order, one after the previous finishes.
        adView.loadAd(adRequest);
    }

    @Override
    public void onResult(JSONObject jsonObject, String TAG) {
        // A null response leaves the screen unchanged.
        if (jsonObject != null) {
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("matches");
                // The list is replaced before parsing. A missing key in any match throws into the
                // catch below, so the adapter is not reset and the earlier rows stay on screen.
                matchesArrayList = new ArrayList<>();
                if (jsonArray.length() > 0) {
                    cv_no_matches.setVisibility(View.GONE);
                    rv_match.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject match = jsonArray.getJSONObject(i);
                        // Preview entries use the constructor without batting and bowling teams.
                        // "mom" entries require both keys, and any other state passes null for
                        // whichever of them is absent.
                        if (match.getJSONObject("header").getString("state").equalsIgnoreCase("Preview")) {
                            Matches match1 = new Matches(match.getString("match_id")
                                    , match.getString("series_id")
                                    , match.getString("series_name")
                                    , match.getString("data_path")
                                    , match.getJSONObject("header")
                                    , match.getJSONObject("venue")
                                    , match.getJSONObject("team1")
                                    , match.getJSONObject("team2")
                            );
                            matchesArrayList.add(match1);
                        } else if (match.getJSONObject("header").getString("state").equalsIgnoreCase("mom")) {
                            Matches match1 = new Matches(match.getString("match_id")
                                    , match.getString("series_id")
                                    , match.getString("series_name")
                                    , match.getString("data_path")
                                    , match.getJSONObject("header")
                                    , match.getJSONObject("venue")
                                    , match.getJSONObject("bat_team")
                                    , match.getJSONObject("bow_team")
                                    , match.getJSONObject("team1")
                                    , match.getJSONObject("team2")
                            );
                            matchesArrayList.add(match1);
                        } else {


                            Matches match2 = new Matches(match.getString("match_id")
                                    , match.getString("series_id")
                                    , match.getString("series_name")
                                    , match.getString("data_path")
                                    , match.getJSONObject("header")
                                    , match.getJSONObject("venue")
                                    , match.has("bat_team") ? match.getJSONObject("bat_team") : null
                                    , match.has("bow_team") ? match.getJSONObject("bow_team") : null
                                    , match.getJSONObject("team1")
                                    , match.getJSONObject("team2")
                            );
                            matchesArrayList.add(match2);
                        }

                    }
                    // Ads are inserted before the adapter is created, so the adapter receives the
                    // mixed list; their sizing and loading wait for the posted runnable.
                    if (!session.isUserPurchased()) {
                        addNativeExpressAds();
                        setUpAndLoadNativeExpressAds();
                    }
                    rv_match.setAdapter(new MatchListAdapter((AppCompatActivity) getActivity(), matchesArrayList));

                } else {
                    // An empty array shows the no-matches card instead of the list.
                    cv_no_matches.setVisibility(View.VISIBLE);
                    rv_match.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
