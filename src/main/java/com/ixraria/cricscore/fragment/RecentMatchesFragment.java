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
import com.ixraria.cricscore.Classes.OnResult;
import com.ixraria.cricscore.Classes.Recent;
import com.ixraria.cricscore.R;
import com.ixraria.cricscore.adapter.RecentMatchListAdapter;
import com.ixraria.cricscore.serverCall.APIs;
import com.ixraria.cricscore.utils.CommonVariables;
import com.ixraria.cricscore.utils.MySessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists finished matches from APIs.getResultMatches. It fetches when the page becomes visible or on
 * swipe, and in onViewCreated when it was made visible before its view existed.
 */
public class RecentMatchesFragment extends Fragment implements OnResult {
    private CardView cv_no_matches;
    private RecyclerView rv_match;
    private SwipeRefreshLayout swipeView;
    private ArrayList<Object> matchesArrayList;
    private boolean isFragmentVisible = false;
    private MySessionManager session;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feature, container, false);
    }

    /**
     * Fetches here only for a page already marked visible; otherwise the first load waits for
     * setUserVisibleHint.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            rootView = view;
            session = new MySessionManager(getActivity());
            init(view);
            // The pager's first page gets its visible hint before its view exists, when the
            // hint can fetch nothing, so it fetches here.
            if (isFragmentVisible) {
                getMatches();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // super always receives true. The value that was passed in is kept in isFragmentVisible.
        super.setUserVisibleHint(true);
        isFragmentVisible = visible;
        // Requires an attached, shown view. The cast is not caught, so a host that is not a
        // BaseActivity throws out of this method.
        if (isVisible() && isFragmentVisible) {
            ((BaseActivity) getActivity()).tvTitle.setText("Matches");
            getMatches();
        }
    }

    /**
     * The request is made without a connectivity check.
     */
    private void getMatches() {
        APIs.getResultMatches((AppCompatActivity) getActivity(), this);
    }

    /**
     * Inserts ads at multiples of ITEMS_PER_AD, counting earlier inserts. With 2 results and a
     * step of 3 the result is ad,r,r,ad. The step must be positive.
     */
    private void addNativeExpressAds() {


        // Loop through the items array and place a new ad view in every ith position in
        // the items List.
        for (int i = 0; i <= matchesArrayList.size(); i += CommonVariables.ITEMS_PER_AD) {
            final AdView adView = new AdView(getActivity());
            matchesArrayList.add(i, adView);
        }
    }


    /**
     * Loads the Banner ad at the given index in the items list.
     */
    private void loadNativeExpressAd(final int index) {

        // The chain stops past the last index.
        if (index >= matchesArrayList.size()) {
            return;
        }

        Object item = matchesArrayList.get(index);
        // Throws if the row at this index is not an ad, which ends the chain.
        if (!(item instanceof AdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a Native"
                    + " Express ad.");
        }

        final AdView adView = (AdView) item;
        // Hidden until loaded, so a failed ad never shows.
        adView.setVisibility(View.GONE);
        // Set an AdListener on the Banner ad to allow you to respond to events. For simplicity,
        // this app will attempt to load the next Banner ad in the items list whether the
        // Banner ad for an index loads or fails to load.
        adView.setAdListener(new AdListener() {
            // The next ad is requested only from this callback or the failure callback, one load
            // at a time.
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                // The previous Banner ad loaded successfully, call this method again to
                // load the next ad in the items list.
                loadNativeExpressAd(index + CommonVariables.ITEMS_PER_AD);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The previous Banner ad failed to load. Call this method again to load
                // the next ad in the items list.
                Log.e("MainActivity", "The previous Native Express ad failed to load. Attempting to"
                        + " load the next Native Express ad in the items list.");
                loadNativeExpressAd(index + CommonVariables.ITEMS_PER_AD);
            }
        });

        // Load the Banner ad.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("54E2DD9F169B1BD97D5EBBAB2192C086")
                .build();
        adView.loadAd(adRequest);
    }

    /**
     * Sets up and loads the Native Express ads.
     */
    private void setUpAndLoadNativeExpressAds() {
        // Use a Runnable to ensure that the RecyclerView has been laid out before setting the
        // ad size for the ads.
        rv_match.post(new Runnable() {
            // This runs after onResult has set the adapter, on a later main-loop pass.
            @Override
            public void run() {
                // Set the ad size and ad unit ID for each ad in the items list.
                final float scale = getResources().getDisplayMetrics().density;
                // Same indices as the insertion, so every one of them holds an AdView while the
                // list is unchanged.
                for (int i = 0; i <= matchesArrayList.size(); i += CommonVariables.ITEMS_PER_AD) {
                    final AdView adView = (AdView) matchesArrayList.get(i);
                    //  set the ad size
                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                }

                // Load the first Banner ad in the items list (subsequent ads will be loaded
                // after the previous ad loads or fails to load).
                loadNativeExpressAd(0);
            }
        });

    }

    private void init(View view) {
        cv_no_matches = (CardView) view.findViewById(R.id.cv_no_matches);
        rv_match = (RecyclerView) view.findViewById(R.id.rv_match);
        rv_match.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeView = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                           @Override
                                           public void onRefresh() {
                                               // The spinner is switched off before the request is
                                               // made, not when its reply arrives.
                                               swipeView.setRefreshing(true);
                                               android.util.Log.d("Swipe", "Refreshing Number");
                                               (new Handler()).postDelayed(
                                                       new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               swipeView.setRefreshing(false);
                                                               getMatches();
                                                           }
                                                       },
                                                       0
                                               );
                                           }
                                       }

        );
    }

    @Override
    public void onResult(JSONObject jsonObject, String TAG) {
        if (jsonObject != null) {
            try {
                // A missing key in any match throws, and the whole reply is dropped with the
                // previous adapter kept.
                JSONArray jsonArray = jsonObject.getJSONArray("matches");
                // Each reply gets a fresh list, so a refresh replaces the results instead of
                // appending to them.
                matchesArrayList = new ArrayList<>();
                if (jsonArray.length() > 0) {
                    cv_no_matches.setVisibility(View.GONE);
                    rv_match.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject match = jsonArray.getJSONObject(i);
                        // Every result needs a score array as well as both teams.
                        Recent match1 = new Recent(
                                match.getString("match_id")
                                , match.getString("series_id")
                                , match.getString("series_name")
                                , match.getJSONObject("header")
                                , match.getJSONObject("venue")
                                , match.getJSONObject("team1")
                                , match.getJSONObject("team2")
                                , match.getJSONArray("score")
                        );
                        matchesArrayList.add(match1);

                    }
                    // Ads are added before the adapter is built and start loading only after it is
                    // set.
                    if (!session.isUserPurchased()) {
                        addNativeExpressAds();
                        setUpAndLoadNativeExpressAds();
                    }
                    rv_match.setAdapter(new RecentMatchListAdapter((AppCompatActivity) getActivity(), matchesArrayList));
                } else {
                    // The previous adapter stays attached, hidden behind the no-matches card.
                    cv_no_matches.setVisibility(View.VISIBLE);
                    rv_match.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
}
