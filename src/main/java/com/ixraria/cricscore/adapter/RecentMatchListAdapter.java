/*
 * Shows a mixed list of Recent matches and AdView objects, choosing ad slots from the purchase
 * flag and ITEMS_PER_AD just as getItemViewType below does. A match row is filled from the JSON
 * objects that Recent holds: team short names, header start time and status, venue name and
 * location, and per-innings scores grouped by team id. A tap opens ScoreCardActivity with the
 * match id, a label built from both short names, and the header's state. The caller's list must
 * hold an AdView at every ad slot and a Recent everywhere else.
 */
package com.ixraria.cricscore.adapter;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixraria.cricscore.Classes.Recent;
import com.ixraria.cricscore.R;
import com.ixraria.cricscore.ScoreCardActivity;
import com.ixraria.cricscore.utils.CommonVariables;
import com.ixraria.cricscore.utils.GlobalMethods;
import com.ixraria.cricscore.utils.MySessionManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentMatchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * For non-purchasers, indexes that are multiples of ITEMS_PER_AD must be AdView objects; a
     * mismatch makes a cast in onBindViewHolder throw, and the row is left unbound.
     */
    ArrayList<Object> items = new ArrayList<>();
    private AppCompatActivity context;
    private int mItemHeight = 0;
    private int mNumColumns = 0;
    private int imageWidth;
    private MySessionManager session;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;

    public RecentMatchListAdapter(AppCompatActivity context, ArrayList<Object> items) {
        this.items = items;
        this.context = context;
        // The purchase flag is read on each getItemViewType call, not cached.
        session = new MySessionManager(context);
    }

    @Override
    public int getItemViewType(int position) {
        if (!session.isUserPurchased()) {
            // Position 0 is always an ad slot; if ITEMS_PER_AD were 5, positions 0, 5 and 10 would
            // be ads.
            return (position % CommonVariables.ITEMS_PER_AD == 0) ? NATIVE_EXPRESS_AD_VIEW_TYPE : MENU_ITEM_VIEW_TYPE;

        } else {
            return MENU_ITEM_VIEW_TYPE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type but the ad type falls to the default match row.
        switch (viewType) {
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_recent, parent, false);
                return new MyViewHolder(view);
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
                View nativeExpressLayoutView = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.native_express_ad_container, parent, false);
                return new NativeExpressAdViewHolder(nativeExpressLayoutView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            switch (getItemViewType(position)) {
                case MENU_ITEM_VIEW_TYPE:
                    final MyViewHolder myViewHolder = (MyViewHolder) holder;
                    final Recent matches = (Recent) items.get(position);
                    // org.json getString throws JSONException when a key is missing; the outer
                    // catch only logs it, so the row keeps the fields set so far and gets no new
                    // click listener.
                    myViewHolder.tv_team1.setText(matches.getTeam1().getString("s_name"));
                    myViewHolder.tv_team2.setText(matches.getTeam2().getString("s_name"));
                    // The raw start_time string is handed to GlobalMethods.formatDateToString for
                    // display.
                    myViewHolder.tv_date.setText(GlobalMethods.formatDateToString(matches.getHeader().getString("start_time")));
                    myViewHolder.tv_type.setText(matches.getSeries_name());
                    myViewHolder.tv_status.setText(matches.getHeader().getString("status"));
                    myViewHolder.tv_venue.setText(matches.getVenue().getString("name") + " " + matches.getVenue().getString("location"));

                    // A separate try so a bad score entry does not stop the click listener below
                    // from being set.
                    try {
                        // Both score views are cleared when there are no scores, so a recycled row
                        // does not keep another match's figures.
                        if (matches.getScore().length() > 0) {
                            StringBuilder team1_score = new StringBuilder();
                            StringBuilder team2_score = new StringBuilder();
                            // Each entry is one innings; an entry with score "150", wkts "3" and
                            // overs "20" becomes "150/3 (20)", and a team with two innings gets
                            // two lines.
                            for (int k = 0; k < matches.getScore().length(); k++) {
                                JSONObject jsonObject = matches.getScore().getJSONObject(k);
                                String score = jsonObject.getString("score") + "/" + jsonObject.getString("wkts") + " (" + jsonObject.getString("overs") + ")";
                                // Entries are matched to a team by a case-insensitive id
                                // comparison; an entry whose team_id matches neither team is
                                // skipped.
                                if (matches.getTeam1().getString("id").equalsIgnoreCase(jsonObject.getString("team_id")) ) {
                                    // A newline goes between lines, not after the last.
                                    if(team1_score.length()>0)
                                        team1_score.append("\n");
                                    team1_score.append(score);
                                }
                                if (matches.getTeam2().getString("id").equalsIgnoreCase(jsonObject.getString("team_id"))) {
                                    if(team2_score.length()>0)
                                        team2_score.append("\n");
                                    team2_score.append(score);
                                }
                            }
                            myViewHolder.tv_team1_score.setText(team1_score);
                            myViewHolder.tv_team2_score.setText(team2_score);
                        } else {
                            myViewHolder.tv_team1_score.setText("");
                            myViewHolder.tv_team2_score.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The names are joined with no spaces, so short names "A" and "B" give "AvsB".
                    final String match = matches.getTeam1().getString("s_name") + "vs" + matches.getTeam2().getString("s_name");
                    myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The state is read from the header when tapped; if that read throws,
                            // it is only logged and no activity opens.
                            try {
                                Intent intent = new Intent(context, ScoreCardActivity.class);
                                intent.putExtra(CommonVariables.KEY_MATCHID, matches.getMatch_id());
                                intent.putExtra(CommonVariables.KEY_MATCH, match);
                                intent.putExtra(CommonVariables.KEY_STATUS, matches.getHeader().getString("state"));
                                context.startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return;
            }
            NativeExpressAdViewHolder nativeExpressAdViewHolder = (NativeExpressAdViewHolder) holder;
            AdView adView = (AdView) items.get(position);
            ViewGroup adCardView = (ViewGroup) nativeExpressAdViewHolder.itemView;
            // The AdViewHolder recycled by the RecyclerView may be a different
            // instance than the one used previously for this position. Clear the
            // AdViewHolder of any subviews in case it has a different
            // AdView associated with it, and make sure the AdView for this position doesn't
            // already have a parent of a different recycled AdViewHolder.
            if (adCardView.getChildCount() > 0) {
                adCardView.removeAllViews();
            }
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }

            // Add the AdView to the ad view.
            adCardView.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    public int getNumColumns() {
        return mNumColumns;
    }


    /**
     * Looks up the eight text views once per inflated row for reuse on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_type, tv_team1, tv_team2, tv_team1_score, tv_team2_score, tv_date, tv_venue, tv_status;

        public MyViewHolder(View itemView) {
            super(itemView);
            try {
                tv_type = (TextView) itemView.findViewById(R.id.tv_type);
                tv_team1 = (TextView) itemView.findViewById(R.id.tv_team1);
                tv_team2 = (TextView) itemView.findViewById(R.id.tv_team2);
                tv_team1_score = (TextView) itemView.findViewById(R.id.tv_team1_score);
                tv_team2_score = (TextView) itemView.findViewById(R.id.tv_team2_score);
                tv_date = (TextView) itemView.findViewById(R.id.date);
                tv_venue = (TextView) itemView.findViewById(R.id.venue);
                tv_status = (TextView) itemView.findViewById(R.id.status);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Carries no fields; its itemView is the container that receives this position's AdView.
     */
    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {

        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }
}
