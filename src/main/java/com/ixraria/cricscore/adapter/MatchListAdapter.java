/*
 * Lists matches in a RecyclerView with ad rows mixed in. items holds both Matches objects and
 * AdView instances, and getItemViewType decides which kind each position is from the position and
 * the purchase flag in MySessionManager. onCreateViewHolder inflates either a match card or an
 * empty ad container. onBindViewHolder then either moves the position's AdView into the container,
 * or fills the card with Glide-loaded flags, short names, series, start time, status and per-team
 * innings scores read from the match's JSON objects. Tapping a card opens ScoreCardActivity with
 * the match id, a title and the match state. The caller must place an AdView at every position
 * getItemViewType marks as an ad.
 */
package com.ixraria.cricscore.adapter;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdView;
import com.ixraria.cricscore.Classes.Matches;
import com.ixraria.cricscore.R;
import com.ixraria.cricscore.ScoreCardActivity;
import com.ixraria.cricscore.utils.CommonVariables;
import com.ixraria.cricscore.utils.GlobalMethods;
import com.ixraria.cricscore.utils.MySessionManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType. onCreateViewHolder and onBindViewHolder switch
     * on these same two values.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;

    /**
     * A mixed list of Matches and AdView objects. Each slot's class must agree with
     * getItemViewType for that position, or the cast in onBindViewHolder throws and the row is
     * left unbound.
     */
    ArrayList<Object> items = new ArrayList<>();
    /**
     * Serves as Glide's request context and is used to start ScoreCardActivity on a click.
     */
    private AppCompatActivity context;
    /**
     * Asked for the purchase flag on every getItemViewType call; the flag is not cached in this
     * adapter.
     */
    private MySessionManager session;
    private int imageWidth;
    private int mItemHeight = 0;
    private int mNumColumns = 0;

    public MatchListAdapter(AppCompatActivity context, ArrayList<Object> items) {
        this.items = items;
        this.context = context;
        session = new MySessionManager(context);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_date, tv_status, tv_type, tv_team1, tv_team2, tv_team1_score, tv_team2_score;
        private ImageView iv_team1, iv_team2;

        public MyViewHolder(View view) {
            super(view);

            try {
                iv_team1 = (ImageView) view.findViewById(R.id.iv_team1);
                iv_team2 = (ImageView) view.findViewById(R.id.iv_team2);
                tv_type = (TextView) view.findViewById(R.id.tv_type);
                tv_team1 = (TextView) view.findViewById(R.id.tv_team1);
                tv_team1_score = (TextView) view.findViewById(R.id.tv_team1_score);
                tv_team2 = (TextView) view.findViewById(R.id.tv_team2);
                tv_team2_score = (TextView) view.findViewById(R.id.tv_team2_score);
                tv_date = (TextView) view.findViewById(R.id.date);
                tv_status = (TextView) view.findViewById(R.id.status);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The ad holder keeps no view references. Binding works directly on itemView, the container
     * inflated from native_express_ad_container.
     */
    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {

        NativeExpressAdViewHolder(View view) {
            super(view);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_matches, parent, false);
                return new MyViewHolder(itemView);
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
                View nativeExpressLayoutView = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.native_express_ad_container, parent, false);
                return new NativeExpressAdViewHolder(nativeExpressLayoutView);
        }
        // getItemViewType only ever returns the two handled codes, so this return runs only for a
        // view type that comes from somewhere else.
        return null;
    }

    /**
     * For a user who has not purchased, position 0 is always an ad row, because 0 % ITEMS_PER_AD
     * is 0. For a user who has purchased, every position is a match card.
     */
    @Override
    public int getItemViewType(int position) {

        // Every ITEMS_PER_AD-th row is an ad, unless the user has purchased
        return (!session.isUserPurchased() && position % CommonVariables.ITEMS_PER_AD == 0) ? NATIVE_EXPRESS_AD_VIEW_TYPE
                : MENU_ITEM_VIEW_TYPE;


    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        try {
            // The type is worked out again from the position and the current purchase flag, rather
            // than read from the holder, so the cast below relies on the two agreeing.
            switch (getItemViewType(position)) {
                case NATIVE_EXPRESS_AD_VIEW_TYPE:
                    NativeExpressAdViewHolder adHolder = (NativeExpressAdViewHolder) holder;
                    AdView adView = (AdView) items.get(position);
                    ViewGroup adCardView = (ViewGroup) adHolder.itemView;

                    // A recycled ad container may still hold the AdView of another position, so it
                    // is emptied before this one is added.
                    if (adCardView.getChildCount() > 0) {
                        adCardView.removeAllViews();
                    }

                    // Remove the banner from its previous parent.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }

                    // A view can have only one parent, so the detach above must come first.
                    // Otherwise addView throws IllegalStateException.
                    adCardView.addView(adView);
                    break;
                case MENU_ITEM_VIEW_TYPE:
                    MyViewHolder myViewHolder = (MyViewHolder) holder;
                    final Matches obj = (Matches) items.get(position);
                    // Team names are upper-cased before the flag lookup, so getCountryFlag gets
                    // the same key whatever casing the JSON uses.
                    String team1_img_url = GlobalMethods.getCountryFlag(obj.getTeam1().getString("name").toUpperCase());
                    String team2_img_url = GlobalMethods.getCountryFlag(obj.getTeam2().getString("name").toUpperCase());

                    // DiskCacheStrategy.SOURCE keeps the original downloaded image on disk, so a
                    // flag that appears on many cards is fetched once.
                    Glide.with(context)
                            .load(team1_img_url)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(myViewHolder.iv_team1);
                    Glide.with(context)
                            .load(team2_img_url)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(myViewHolder.iv_team2);
                    myViewHolder.tv_team1.setText(obj.getTeam1().getString("s_name"));
                    myViewHolder.tv_team2.setText(obj.getTeam2().getString("s_name"));
                    myViewHolder.tv_date.setText(GlobalMethods.formatDateToString(obj.getHeader().getString("start_time")));
                    myViewHolder.tv_type.setText(obj.getSeries_name());
                    // The header status is set first. The "upcomming" branch below overwrites it
                    // with the formatted start time.
                    myViewHolder.tv_status.setText(obj.getHeader().getString("status"));
                    if (obj.getHeader().getString("state").equalsIgnoreCase("upcomming")) {

                        myViewHolder.tv_status.setText(GlobalMethods.formatDateToString(obj.getHeader().getString("start_time")));
                        myViewHolder.tv_team1_score.setText("");
                        myViewHolder.tv_team2_score.setText("");

                    } else if (obj.getBat_team() == null || obj.getBow_team() == null) {

                        // A match with no batting or bowling team yet, as in preview, gets both
                        // score lines blanked.
                        myViewHolder.tv_team1_score.setText("");
                        myViewHolder.tv_team2_score.setText("");

                    } else {
                        // Team1's score line comes from bat_team when team1's id matches
                        // bat_team's id, ignoring case, and from bow_team in every other case.
                        // Team2 is resolved the same way below.
                        if (obj.getTeam1().getString("id").equalsIgnoreCase(obj.getBat_team().getString("id"))) {
                            StringBuilder scoreBuilder;
                            // An empty innings array blanks the line, which clears any score a
                            // recycled card still shows.
                            if (obj.getBat_team().getJSONArray("innings").length() > 0) {
                                scoreBuilder = new StringBuilder();
                                // getJSONArray is called again on each pass. A missing innings,
                                // score, wkts or overs key throws JSONException, and the outer
                                // catch leaves the card only partly bound.
                                for (int i = 0; i < obj.getBat_team().getJSONArray("innings").length(); i++) {
                                    JSONObject jsonObject = obj.getBat_team().getJSONArray("innings").getJSONObject(i);
                                    // Each innings renders as score/wkts (overs), for example
                                    // "245/6 (50)", one a line with no newline after the last.
                                    scoreBuilder.append(jsonObject.getString("score") + "/" + jsonObject.getString("wkts") + " (" + jsonObject.getString("overs") + ")");
                                    if (i != obj.getBat_team().getJSONArray("innings").length() - 1) {
                                        scoreBuilder.append("\n");
                                    }

                                }
                                myViewHolder.tv_team1_score.setText(scoreBuilder);
                            } else {
                                myViewHolder.tv_team1_score.setText("");
                            }
                        } else {
                            StringBuilder scoreBuilder;
                            if (obj.getBow_team().getJSONArray("innings").length() > 0) {
                                scoreBuilder = new StringBuilder();
                                for (int i = 0; i < obj.getBow_team().getJSONArray("innings").length(); i++) {
                                    JSONObject jsonObject = obj.getBow_team().getJSONArray("innings").getJSONObject(i);
                                    scoreBuilder.append(jsonObject.getString("score") + "/" + jsonObject.getString("wkts") + " (" + jsonObject.getString("overs") + ")");
                                    if (i != obj.getBow_team().getJSONArray("innings").length() - 1) {
                                        scoreBuilder.append("\n");
                                    }
                                }
                                myViewHolder.tv_team1_score.setText(scoreBuilder);
                            } else {
                                myViewHolder.tv_team1_score.setText("");
                            }

                        }

                        // Team2 uses the same id test against bat_team, so when neither team id
                        // matches, both lines come from bow_team.
                        if (obj.getTeam2().getString("id").equalsIgnoreCase(obj.getBat_team().getString("id"))) {
                            StringBuilder scoreBuilder;
                            if (obj.getBat_team().getJSONArray("innings").length() > 0) {
                                scoreBuilder = new StringBuilder();
                                for (int i = 0; i < obj.getBat_team().getJSONArray("innings").length(); i++) {
                                    JSONObject jsonObject = obj.getBat_team().getJSONArray("innings").getJSONObject(i);
                                    scoreBuilder.append(jsonObject.getString("score") + "/" + jsonObject.getString("wkts") + " (" + jsonObject.getString("overs") + ")");
                                    if (i != obj.getBat_team().getJSONArray("innings").length() - 1) {
                                        scoreBuilder.append("\n");
                                    }
                                }
                                myViewHolder.tv_team2_score.setText(scoreBuilder);
                            } else {
                                myViewHolder.tv_team2_score.setText("");
                            }
                        } else {
                            StringBuilder scoreBuilder;

                            if (obj.getBow_team().getJSONArray("innings").length() > 0) {
                                scoreBuilder = new StringBuilder();
                                for (int i = 0; i < obj.getBow_team().getJSONArray("innings").length(); i++) {
                                    JSONObject jsonObject = obj.getBow_team().getJSONArray("innings").getJSONObject(i);
                                    scoreBuilder.append(jsonObject.getString("score") + "/" + jsonObject.getString("wkts") + " (" + jsonObject.getString("overs") + ")");
                                    if (i != obj.getBow_team().getJSONArray("innings").length() - 1) {
                                        scoreBuilder.append("\n");
                                    }
                                }
                                myViewHolder.tv_team2_score.setText(scoreBuilder);
                            } else {
                                myViewHolder.tv_team2_score.setText("");
                            }

                        }
                    }

                    // A new listener is set on each bind and captures this position's obj. It
                    // replaces the listener left on the holder from its previous match.
                    myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            try {
                                Intent i = new Intent(context, ScoreCardActivity.class);
                                i.putExtra(CommonVariables.KEY_MATCHID, obj.getMatch_id());
                                // The title joins the two short names with "vs" and no spaces, so
                                // "ABC" and "XYZ" give "ABCvsXYZ".
                                i.putExtra(CommonVariables.KEY_MATCH, obj.getTeam1().getString("s_name") + "vs" + obj.getTeam2().getString("s_name"));
                                i.putExtra(CommonVariables.KEY_STATUS, obj.getHeader().getString("state"));
                                context.startActivity(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    });

                    break;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        // Ad rows are included in the count, since they take slots in the same list as matches.
        return items.size();
    }

    /**
     * Stores a column count for callers to read back. Layout and binding here do not use it.
     */
    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    public int getNumColumns() {
        return mNumColumns;
    }
}
