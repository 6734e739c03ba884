package com.ixraria.cricscore.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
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
import com.ixraria.cricscore.Classes.News;
import com.ixraria.cricscore.R;
import com.ixraria.cricscore.adapter.NewsListAdapter;
import com.ixraria.cricscore.utils.CommonVariables;
import com.ixraria.cricscore.utils.GlobalMethods;
import com.ixraria.cricscore.utils.MySessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Fetches an RSS feed through GlobalMethods.getxml, converts it to JSON on a background thread and
 * lists its items.
 */
public class NewsFragment extends Fragment {
    MySessionManager session;
    private CardView cv_no_matches;
    private RecyclerView rv_news;
    private SwipeRefreshLayout swipeView;
    private ArrayList<Object> newsArrayList;
    private boolean isFragmentVisible = false;

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            rootView = view;
            session = new MySessionManager(getActivity());
            init(view);

            (new Handler()).post(new Runnable() {
                // Posting defers the task until after the current main-loop message.
                // setUserVisibleHint starts the same task again each time the page becomes
                // visible.
                @Override
                public void run() {
                    new RetrieveFeedTask().execute();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // super always receives true, so getUserVisibleHint() reports true. The value that was
        // passed in is kept in isFragmentVisible.
        super.setUserVisibleHint(true);
        isFragmentVisible = visible;

        // isVisible() is false until the view is attached and shown, so a hint delivered before
        // onViewCreated starts nothing.
        if (isVisible() && isFragmentVisible) {

            // If the host is not a BaseActivity the cast fails here and the exception is only
            // printed.
            try {
                ((BaseActivity) getActivity()).tvTitle.setText("News");
                (new Handler()).post(new Runnable() {
                    @Override
                    public void run() {
                        new RetrieveFeedTask().execute();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void init(View view) {
        cv_no_matches = (CardView) view.findViewById(R.id.cv_no_matches);
        rv_news = (RecyclerView) view.findViewById(R.id.rv_news);
        rv_news.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeView = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                           @Override
                                           public void onRefresh() {
                                               // The spinner is cleared as soon as the task starts,
                                               // not when the feed arrives.
                                               swipeView.setRefreshing(true);
                                               android.util.Log.d("Swipe", "Refreshing Number");
                                               (new Handler()).post(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       swipeView.setRefreshing(false);
                                                       new RetrieveFeedTask().execute();
                                                   }
                                               });
                                           }
                                       }

        );
    }

    /**
     * Puts an ad at every multiple of ITEMS_PER_AD, counting earlier inserts. With 4 items and a
     * step of 3 the result is ad,n,n,ad,n,n,ad,n, with an ad in the last row. The step must be
     * positive.
     */
    private void addNativeExpressAds() {


        // Loop through the items array and place a new ad view in every ith position in
        // the items List.
        for (int i = 0; i <= newsArrayList.size(); i += CommonVariables.ITEMS_PER_AD) {
            final AdView adView = new AdView(getActivity());
            newsArrayList.add(i, adView);
        }
    }

    /**
     * Sets up and loads the Native Express ads.
     */
    private void setUpAndLoadNativeExpressAds() {
        // Use a Runnable to ensure that the RecyclerView has been laid out before setting the
        // ad size for the ads.
        final ArrayList<Object> items = newsArrayList;
        rv_news.post(new Runnable() {
            // A newer feed may replace the list before this runs; that feed's own runnable then
            // sets up its ads, so the indices below always match the insertion.
            @Override
            public void run() {
                if (items != newsArrayList) {
                    return;
                }
                // Set the ad size and ad unit ID for each ad in the items list.
                final float scale = getResources().getDisplayMetrics().density;
                for (int i = 0; i <= newsArrayList.size(); i += CommonVariables.ITEMS_PER_AD) {
                    final AdView adView = (AdView) newsArrayList.get(i);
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

        // The chain ends past the last index.
        if (index >= newsArrayList.size()) {
            return;
        }

        Object item = newsArrayList.get(index);
        if (!(item instanceof AdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a Native"
                    + " Express ad.");
        }

        final AdView adView = (AdView) item;

        // The ad stays GONE unless it loads, so a failed request never becomes visible.
        adView.setVisibility(View.GONE);
        // Set an AdListener on the Banner ad to allow you to respond to events. For simplicity,
        // this app will attempt to load the next Banner ad in the items list whether the
        // Banner ad for an index loads or fails to load.
        adView.setAdListener(new AdListener() {
            // Only the loaded or failed callback moves the chain to the next ad, which keeps the
            // loads strictly serial.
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
     * The non-static task keeps a reference to this fragment and writes to its views in
     * onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    class RetrieveFeedTask extends AsyncTask<String, Void, String> {

        private Exception exception;

        protected String doInBackground(String... urls) {
            try {

                // This runs off the main thread. If the XML conversion fails, jsonObj stays null,
                // toString throws, and the outer catch returns null, which onPostExecute ignores.
                String xml = GlobalMethods.getxml();
                JSONObject jsonObj = null;
                try {
                    jsonObj = XML.toJSONObject(xml);
                } catch (JSONException e) {
                    Log.e("JSON exception", e.getMessage());
                    e.printStackTrace();
                }
                return jsonObj.toString();
            } catch (Exception e) {
                this.exception = e;

                return null;
            }
        }

        protected void onPostExecute(String jsonString) {

            if (jsonString != null) {
                try {
                    JSONObject js = new JSONObject(jsonString);
                    // org.json turns repeated item elements into an array. A feed with exactly one
                    // item yields an object, which is wrapped in a one-element array.
                    JSONObject rss = js.getJSONObject("rss");
                    JSONObject channel = rss.getJSONObject("channel");
                    JSONArray item = channel.optJSONArray("item");
                    if (item == null) {
                        item = new JSONArray().put(channel.getJSONObject("item"));
                    }
                    if (item.length() > 0) {
                        cv_no_matches.setVisibility(View.GONE);
                        rv_news.setVisibility(View.VISIBLE);
                        // The list is replaced only when items exist. An empty feed keeps the
                        // previous list and adapter, just hidden.
                        newsArrayList = new ArrayList<>();
                        for (int i = 0; i < item.length(); i++) {
                            JSONObject news = item.getJSONObject(i);
                            // A key that an item lacks, such as its image, reads as "".
                            News newsItem = new News(news.optString("title"),
                                    news.optString("link"),
                                    news.optString("description"),
                                    news.optString("image"),
                                    news.optString("pubDate"));
                            newsArrayList.add(newsItem);
                        }

                        if (!session.isUserPurchased()) {
                            addNativeExpressAds();
                            setUpAndLoadNativeExpressAds();
                        }
                        rv_news.setAdapter(new NewsListAdapter((AppCompatActivity) getActivity(), newsArrayList));

                    } else {
                        cv_no_matches.setVisibility(View.VISIBLE);
                        rv_news.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
