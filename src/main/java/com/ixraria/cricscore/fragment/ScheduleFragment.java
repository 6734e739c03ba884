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
import com.ixraria.cricscore.Classes.Schedule;
import com.ixraria.cricscore.R;
import com.ixraria.cricscore.adapter.ScheduleListAdapter;
import com.ixraria.cricscore.serverCall.APIs;
import com.ixraria.cricscore.utils.CommonVariables;
import com.ixraria.cricscore.utils.MySessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the schedule list. Every successful fetch rebuilds the list and its adapter. An empty
 * "matches" array swaps the list for the no-matches card.
 */
public class ScheduleFragment extends Fragment implements OnResult {

    private boolean isFragmentVisible = false;
    private ArrayList<Object> matchesArrayList;
    private CardView cv_no_matches;
    private SwipeRefreshLayout swipeView;
    private RecyclerView rv_match;
    private View rootView;
    private MySessionManager session;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feature, container, false);
    }

    /**
     * Setup errors are only printed. If init fails, later calls to the view fields can hit null.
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

    /**
     * The super call always receives true. Only the local flag follows the real visibility.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(true);
        isFragmentVisible = isVisibleToUser;
        // Here a fetch starts only when the fragment is attached and shown and the pager marks it
        // visible. Every time it becomes visible again, the schedule is fetched again.
        if (isVisible() && isFragmentVisible) {
            ((BaseActivity) getActivity()).tvTitle.setText("Schedules");
            getMatches();
        }
    }

    private void getMatches() {
        APIs.getSchedule((AppCompatActivity) getActivity(), this);
    }

    /**
     * Inserts an AdView at every ITEMS_PER_AD-th index. The loop re-reads size() after each
     * insert, and the <= bound lets the last insert append at the end. With 3 schedules and a step
     * of 2, ads land at 0, 2, 4 and 6, giving 7 items.
     */
    private void addNativeExpressAds() {
        for (int i = 0; i <= matchesArrayList.size(); i += CommonVariables.ITEMS_PER_AD) {
            final AdView adView = new AdView(getActivity());

            matchesArrayList.add(i, adView);
        }
    }

    /**
     * Loads ads one at a time. Each ad's callback starts the next, so only one request is in
     * flight. The chain ends once the index passes the list size.
     */
    private void loadNativeExpressAd(final int index) {

        if (index >= matchesArrayList.size()) {
            return;
        }
        Object item = matchesArrayList.get(index);
        // Every ITEMS_PER_AD-th item must be an AdView. That means addNativeExpressAds must have
        // run on this list first.
        if (!(item instanceof AdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a Native Express ad.");
        }

        final AdView adView = (AdView) item;

        // Set an AdListener on the AdView to wait for the previous Native Express ad
        // to finish loading before loading the next ad in the items list.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The previous Native Express ad loaded successfully, call this method again to
                // load the next ad in the items list.
                adView.setVisibility(View.VISIBLE);
                // Continues the chain at the next ad slot, whether this ad loaded or failed.
                loadNativeExpressAd(index + CommonVariables.ITEMS_PER_AD);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The previous Native Express ad failed to load. Call this method again to load
                // the next ad in the items list.
                Log.e("MainActivity", "The previous Native Express ad failed to load. Attempting to"
                        + " load the next Native Express ad in the items list.");
                loadNativeExpressAd(index + CommonVariables.ITEMS_PER_AD);
            }
        });

        // Load the Native Express ad.
        adView.loadAd(new AdRequest.Builder().addTestDevice("54E2DD9F169B1BD97D5EBBAB2192C086").build());
    }

    /**
     * The cast below assumes the ad slots were already filled with AdViews.
     */
    private void setUpAndLoadNativeExpressAds() {
        // Use a Runnable to ensure that the RecyclerView has been laid out before setting the
        // ad size for the Native Express ad.
        rv_match.post(new Runnable() {
            @Override
            public void run() {

                final float scale = getResources().getDisplayMetrics().density;
                for (int i = 0; i <= matchesArrayList.size(); i += CommonVariables.ITEMS_PER_AD) {
                    final AdView adView = (AdView) matchesArrayList.get(i);
                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                }
                // Finally, load the first Native Express ad.
                loadNativeExpressAd(0);
            }
        });
    }

    private void init(View rootView) {
        cv_no_matches = (CardView) rootView.findViewById(R.id.cv_no_matches);
        rv_match = (RecyclerView) rootView.findViewById(R.id.rv_match);
        rv_match.setLayoutManager(new LinearLayoutManager(getActivity()));

        swipeView = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The spinner is cleared on the next message-loop turn, before the response
                // arrives. It does not wait for the request to finish.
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
        });
    }

    @Override
    public void onResult(JSONObject jsonObject, String apiFrom) {
        if (jsonObject != null)
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("matches");
                // A new list is built on each result, so schedules from an earlier fetch are
                // dropped.
                matchesArrayList = new ArrayList<>();

                if (jsonArray.length() > 0) {
                    cv_no_matches.setVisibility(View.GONE);
                    rv_match.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // A missing key or a wrong type in any entry throws. The exception is only
                        // printed, and nothing is shown for that response.
                        Schedule schedule = new Schedule(jsonObject1.getString("match_id"), jsonObject1.getString("series_id"),
                                jsonObject1.getString("t_desc"), jsonObject1.getString("m_desc"), jsonObject1.getString("start_time")
                                , jsonObject1.getJSONObject("venue"), jsonObject1.getString("type"));
                        matchesArrayList.add(schedule);
                    }

                    if (!session.isUserPurchased()) {
                        addNativeExpressAds();
                        setUpAndLoadNativeExpressAds();
                    }
                    rv_match.setAdapter(new ScheduleListAdapter((AppCompatActivity) getActivity(), matchesArrayList));
                } else {
                    cv_no_matches.setVisibility(View.VISIBLE);
                    rv_match.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
