/*
 * Feeds a RecyclerView with a mixed list of match schedules and ad views, choosing each row's
 * layout by its position. getItemViewType decides the type from the purchase flag in
 * MySessionManager and the ad spacing in CommonVariables. onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder casts the item at that position to Schedule or AdView. The list
 * handed in must therefore hold an AdView at every position the spacing marks as an ad and a
 * Schedule everywhere else, for the current purchase state.
 */
package com.ixraria.cricscore.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixraria.cricscore.Classes.Schedule;
import com.ixraria.cricscore.R;
import com.ixraria.cricscore.utils.CommonVariables;
import com.ixraria.cricscore.utils.GlobalMethods;
import com.ixraria.cricscore.utils.MySessionManager;

import java.util.ArrayList;

public class ScheduleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private AppCompatActivity context;
    private int imageWidth;
    private int mNumColumns = 0;
    private int mItemHeight = 0;
    ArrayList<Object> items = new ArrayList<>();
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;// The NativeExpressAdView type.
    private MySessionManager session;

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to it show up once the
     * adapter is notified.
     */
    public ScheduleListAdapter(AppCompatActivity context, ArrayList<Object> items) {
        this.items = items;
        this.context = context;
        session = new MySessionManager(context);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_team, tv_date, tv_type, tv_status;

        public MyViewHolder(View view) {
            super(view);
            try {
                tv_type = view.findViewById(R.id.tv_type);
                tv_team = view.findViewById(R.id.tv_team);
                tv_date = view.findViewById(R.id.date);
                tv_status = view.findViewById(R.id.status);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_schedule, parent, false);
                return new MyViewHolder(view);
            // An unknown view type falls through to the ad layout, so only type 0 ever gets a
            // schedule row.
            default:
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
                View view_ads = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_express_ad_container, parent, false);

                return new NativeExpressAdViewHolder(view_ads);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For users who have not purchased, position 0 is always an ad slot, since 0 % n is 0, and
        // after that one in every ITEMS_PER_AD positions is. The flag is read on every call, so a
        // purchase changes the type of positions that already exist.
        if(!session.isUserPurchased()) {
            // Add Native Express ad to every CommonVariables.ITEMS_PER_AD-th position.
            return (position % CommonVariables.ITEMS_PER_AD == 0) ? NATIVE_EXPRESS_AD_VIEW_TYPE : MENU_ITEM_VIEW_TYPE;
        }else {
            return MENU_ITEM_VIEW_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // A bad cast is only logged. The row keeps whatever was bound to it before. A venue
        // without "city" or "country" leaves that part empty.
        try {
        // Calls getItemViewType again so the cast below follows the same rule that chose the
        // holder.
        if (getItemViewType(position) == MENU_ITEM_VIEW_TYPE){
            Schedule obj = (Schedule) items.get(position);
            ((MyViewHolder) holder).tv_team.setText(obj.getT_desc());
            ((MyViewHolder) holder).tv_date.setText(GlobalMethods.formatDateToString(obj.getStart_time()));

            ((MyViewHolder) holder).tv_type.setText(obj.getType()+", "+obj.getM_desc());
            ((MyViewHolder) holder).tv_status.setText(obj.getVenue().optString("city")+","+obj.getVenue().optString("country"));

        } else {
            ViewGroup adCardView = (ViewGroup) ((NativeExpressAdViewHolder) holder).itemView;
            AdView adView = (AdView) items.get(position);
            // Clears any ad left from the last time this recycled container was bound.
            if (adCardView.getChildCount() > 0) {
                adCardView.removeAllViews();
            }
            // A View may have only one parent, and addView throws if the ad is still attached to
            // another container, so it is detached first.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adCardView.addView(adView);
        }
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

}
